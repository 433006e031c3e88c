// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.uinfo.model.NimUserInfo (used as a type only).
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface NimUserInfo extends Serializable {
}
