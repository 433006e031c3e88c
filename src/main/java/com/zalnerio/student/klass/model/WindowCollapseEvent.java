package com.zalnerio.student.klass.model;

/**
 * The teacher collapsed (true) or expanded (false) the class room's small video window.
 */
public class WindowCollapseEvent {
    private boolean collapsed;

    public WindowCollapseEvent(boolean collapsed){
        this.collapsed = collapsed;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

}
