package com.zalnerio.student.score.bean;

/**
 * One score of a book (GET /api/books/scores/{id}) or of the student's uploads.
 */
public class ScoreDetailBean {
    private String id;
    private String name;
    private String image;
    private String audio;
    private boolean can_choose;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public boolean isCan_choose() {
        return can_choose;
    }
}
