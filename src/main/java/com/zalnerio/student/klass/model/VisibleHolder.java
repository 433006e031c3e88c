package com.zalnerio.student.klass.model;

/**
 * Immutable holder for one visibility flag; there is no setter.
 */
public class VisibleHolder {
    private boolean visible;

    public VisibleHolder(boolean visible){
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

}
