// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.rts.model.RTSTunData (data in a whiteboard session).
// Sent: account = the receiver (null = everyone in the session). Received: account = the sender.
package com.netease.nimlib.sdk.rts.model;

public class RTSTunData {
    private final String sessionId;
    private final String account;
    private final byte[] data;
    private final int length;

    public RTSTunData(String sessionId, String account, byte[] data, int length) {
        this.sessionId = sessionId;
        this.account = account;
        this.data = data;
        this.length = length;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAccount() {
        return account;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
