// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.msg.MsgServiceObserve (incoming text messages, polled from the stand-in
// server's GET /nim/messages and delivered on the main looper).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
