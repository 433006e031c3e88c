package com.zalnerio.student.chatroom.education.model.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Attachment of the class room's custom messages.
 */
public class RoomAttachment implements MsgAttachment {
}
