package com.zalnerio.student.chatroom.education.model;

/**
 * A reward animation: its id and the OSS path of its GIF.
 */
public class AnimationGifBean {
    private int id;
    private String filepath;

    public int getId() {
        return id;
    }

    public String getFilepath() {
        return filepath;
    }
}
