package com.zalnerio.student.menu.event;

/**
 * Fixed once built: hasFocus is set only in the constructor and read through hasFocus().
 */
public class WindowFocusEvent {

    private boolean hasFocus = false ;

    public WindowFocusEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean hasFocus() {
        return hasFocus;
    }

}
