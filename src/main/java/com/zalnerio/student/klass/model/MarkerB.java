package com.zalnerio.student.klass.model;

/**
 * Has no fields, so instances differ only by their type (subscribed by ChatRoomRTSFragment).
 */
public class MarkerB {
    public MarkerB() {
    }
}
