package com.zalnerio.student.klass.model;

/**
 * The coach left the class room.
 */
public class CoachLeaveEvent {
    public CoachLeaveEvent() {
    }
}
