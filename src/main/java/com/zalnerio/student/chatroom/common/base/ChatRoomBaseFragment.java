package com.zalnerio.student.chatroom.common.base;

import android.support.v4.app.Fragment;

/**
 * Base of the class room fragments found through the activity's support fragment manager.
 */
public abstract class ChatRoomBaseFragment extends Fragment {
}
