package com.zalnerio.student.chatroom.education.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnerio.student.chatroom.education.fragment.ChatRoomFragment;

/**
 * On a connectivity change the class room's network indicator goes back to its initial state until
 * the next quality report.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final ChatRoomFragment fragment;

    public NetworkChangeReceiver(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment != null && fragment.isAdded()) {
            fragment.resetNetworkIndicator();
        }
    }
}
