package com.zalnerio.student.score.bean;

/**
 * One score's pages (";"-joined paths) and voice comment (GET /api/scores/{id}).
 */
public class ScoresDetailBean {
    private String image;
    private String audio;

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }
}
