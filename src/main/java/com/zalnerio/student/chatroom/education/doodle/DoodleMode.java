package com.zalnerio.student.chatroom.education.doodle;

/**
 * Drawing modes of the board. Each mode's number keys the shape class DoodleEngine builds for it.
 */
public enum DoodleMode {
    Path(1);

    private final int mode;

    DoodleMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
