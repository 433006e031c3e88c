package com.zalnerio.student.chatroom.education.doodle;

/**
 * Receives the whiteboard events of the session it is registered for in DoodleDataHandler.
 */
public interface DoodleListener {
    void onDoodleEvent(DoodleEvent event);
}
