/*
 * Carries one check's outcome: a code saying which check it answers, and whether that check
 * passed.
 */
package com.zalnerio.student.mine.event;

public class CheckResultEvent {
    private int code;
    private boolean success;

    public CheckResultEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}
