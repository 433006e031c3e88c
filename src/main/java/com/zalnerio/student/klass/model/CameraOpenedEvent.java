package com.zalnerio.student.klass.model;

/**
 * Camera opened in the class room (subscribed by ChatRoomFragment).
 */
public class CameraOpenedEvent {
    public CameraOpenedEvent() {
    }
}
