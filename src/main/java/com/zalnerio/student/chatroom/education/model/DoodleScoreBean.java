package com.zalnerio.student.chatroom.education.model;

import java.io.Serializable;

/**
 * A score of the class: its name and its pages, one OSS path per page separated by ';'.
 */
public class DoodleScoreBean implements Serializable {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
