package com.zalnerio.student.klass.model;

/**
 * Where a class animation plays, as ratios of the video area (x of its width, y of its height).
 */
public class ClassAnimationEvent {
    private double xRatio;
    private double yRatio;

    public ClassAnimationEvent(double xRatio, double yRatio) {
        this.xRatio = xRatio;
        this.yRatio = yRatio;
    }

    public double getXRatio() {
        return xRatio;
    }

    public double getYRatio() {
        return yRatio;
    }
}
