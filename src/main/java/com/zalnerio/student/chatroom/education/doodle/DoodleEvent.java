package com.zalnerio.student.chatroom.education.doodle;

import java.io.Serializable;

/**
 * One whiteboard event of the teacher (or a page turn of the student). Types: 0 reload the scores
 * at page, 1 page turn (page, step), 2 class over, 3 video ratio (ratio), 4 teacher video on/off
 * (flag), 5 animation position (animationId = x ratio, animationPath = y ratio), 6 pen lock (flag),
 * 7 reward animation (text = animation id), 8 video strip collapsed (flag).
 */
public class DoodleEvent implements Serializable {
    int type;
    int page;
    int step;
    float ratio;
    boolean flag;
    float animationId;
    float animationPath;
    String text;

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public int getStep() {
        return step;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean getFlag() {
        return flag;
    }

    public float getAnimationId() {
        return animationId;
    }

    public float getAnimationPath() {
        return animationPath;
    }

    public String getText() {
        return text;
    }
}
