package com.zalnerio.student.klass.model;

/**
 * The class room layout changed: whether the small video sits above the whiteboard, and whether
 * the whiteboard should update its drawing state.
 */
public class ClassLayoutEvent {
    private boolean topOffset;
    private boolean redraw;

    public ClassLayoutEvent(boolean topOffset, boolean redraw) {
        this.topOffset = topOffset;
        this.redraw = redraw;
    }

    public boolean isTopOffset() {
        return topOffset;
    }

    public boolean shouldRedraw() {
        return redraw;
    }
}
