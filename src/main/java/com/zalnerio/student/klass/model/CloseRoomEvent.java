package com.zalnerio.student.klass.model;

/**
 * Asks the class room to close (subscribed by ChatRoomFragment).
 */
public class CloseRoomEvent {
    public CloseRoomEvent() {
    }
}
