package com.zalnerio.student.klass.model;

/**
 * A class has ended (ScheduleFragment reloads its list).
 */
public class KlassEndEvent {
    public KlassEndEvent() {
    }
}
