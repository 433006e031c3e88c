package com.zalnerio.student.klass.model;

/**
 * The teacher scrolled the student's own video; the ratio sets how far it scrolls.
 */
public class VideoScrollEvent {
    private float ratio;

    public VideoScrollEvent(float ratio){
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

}
