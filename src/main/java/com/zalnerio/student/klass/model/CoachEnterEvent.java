package com.zalnerio.student.klass.model;

/**
 * The coach entered the class room.
 */
public class CoachEnterEvent {
    public CoachEnterEvent() {
    }
}
