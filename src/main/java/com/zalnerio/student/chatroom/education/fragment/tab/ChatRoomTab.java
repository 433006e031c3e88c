/*
 * Lists the chat room tabs. Each tab carries an index, a position, a fragment class, a title
 * string and a layout. fromIndex maps an index back to its tab.
 */
package com.zalnerio.student.chatroom.education.fragment.tab;

import com.zalnerio.student.R;

/**
 * 聊天房间tab页面
 */
public enum ChatRoomTab {

    RTS(0, 0, RtsTabFragment.class, R.string.chat_room_rts_1, R.layout.chat_room_rts_tab);

    ChatRoomTab(int sequence, int position, Class<? extends BaseTabFragment> fragmentClass, int titleRes, int layoutRes) {
        // tabIndex and sequence both take the sequence argument, so they always hold the same
        // value.
        this.tabIndex = sequence;
        this.position = position;
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.sequence = sequence;
        this.layoutRes = layoutRes;
    }

    public final int tabIndex;
    public final int position;
    public final Class<? extends BaseTabFragment> fragmentClass;
    public final int titleRes;
    public final int sequence;
    public final int layoutRes;

    /**
     * Scans values() in order and returns null when no tab has the index. For example,
     * fromIndex(1) returns null while RTS, with index 0, is the only tab.
     */
    public final static ChatRoomTab fromIndex(int index) {
        for (ChatRoomTab tab : ChatRoomTab.values()) {
            if (tab.tabIndex == index) return tab;
        }
        return null;
    }
}
