// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.msg.attachment.MsgAttachment (the attachment of a custom message).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
