package com.zalnerio.student.klass.model;

/**
 * Asks to choose a score of a book's list for the class (choose true) or to cancel that choice
 * (false). BookDetailActivity handles it.
 */
public class BookScoreChooseEvent {
    private boolean choose;
    private String scoreId;

    public BookScoreChooseEvent(String scoreId, boolean choose){
        this.scoreId = scoreId;
        this.choose = choose;
    }

    public boolean isChoose() {
        return choose;
    }

    public String getScoreId() {
        return scoreId;
    }
}
