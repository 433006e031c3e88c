// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.msg.constant.MsgTypeEnum (the stand-in server carries text messages only).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    custom
}
