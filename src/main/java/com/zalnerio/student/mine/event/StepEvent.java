/*
 * Carries one step number, posted on EventBus when a check page finishes.
 */
package com.zalnerio.student.mine.event;

/**
 * des: 跳转的时候，step 之间的跳转信息
 */

public class StepEvent {

    private int step;

    public StepEvent(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
