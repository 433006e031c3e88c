/*
 * Gson target for one score search row, read through getters. can_choose alone has a setter, so
 * that flag can change in place after parsing while every other field keeps its parsed value.
 */
package com.zalnerio.student.score.bean;

/**
 * One row of the score search reply (GET /api/scores/search).
 */
public class ScoreSearchBean {
    private String id;
    private String score_name;
    private String book_name;
    private String image;
    private String audio;
    private boolean can_choose;

    public String getId() {
        return id;
    }

    public String getScore_name() {
        return score_name;
    }

    public String getBook_name() {
        return book_name;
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

    /**
     * Only mutable field; before any call it holds the parsed value, or false if the key was
     * missing.
     */
    public void setCan_choose(boolean can_choose) {
        this.can_choose = can_choose;
    }
}
