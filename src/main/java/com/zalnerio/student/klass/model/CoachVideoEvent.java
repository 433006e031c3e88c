package com.zalnerio.student.klass.model;

/**
 * The teacher turned the coach's video in the class room on (true) or off (false).
 */
public class CoachVideoEvent {
    private boolean enabled;

    public CoachVideoEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
