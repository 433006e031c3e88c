package com.zalnerio.student.klass.model;

/**
 * Asks to cancel the class's choice of a score from the search results (cancel true) or to choose
 * it (false). SearchScoreActivity handles it.
 */
public class SearchScoreChooseEvent {
    private boolean cancel;
    private String scoreId;

    public SearchScoreChooseEvent(String scoreId, boolean cancel){
        this.scoreId = scoreId;
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }

    public String getScoreId() {
        return scoreId;
    }
}
