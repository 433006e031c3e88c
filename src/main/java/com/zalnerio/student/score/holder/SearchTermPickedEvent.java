package com.zalnerio.student.score.holder;

/**
 * A stored search term was tapped in the search history; carries the term, which may be null.
 */
public class SearchTermPickedEvent {
    private String term;

    public SearchTermPickedEvent(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }
}
