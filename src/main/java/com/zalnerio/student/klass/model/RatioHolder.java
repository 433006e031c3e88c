package com.zalnerio.student.klass.model;

/**
 * Immutable holder for one float ratio; there is no setter.
 */
public class RatioHolder {
    private float ratio;

    public RatioHolder(float ratio){
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

}
