package com.zalnerio.student.menu.event;

/**
 * Fixed once built: the flag is set only in the constructor and read through getFlag.
 */
public class FlagEvent {

    private boolean flag = false ;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

}
