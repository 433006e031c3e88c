package com.zalnerio.student.chatroom.im.config;

/**
 * Whether the IM service shows its own status-bar notifications. The app keeps them off, as
 * UserApplication does at start.
 */
public class ImNotifyConfig {

    public static boolean get() {
        return false;
    }
}
