package com.zalnerio.student.klass.model;

/**
 * A score was picked from the add-score dialog's title list; carries that score's index.
 */
public class ScorePickedEvent {
    private int scoreIndex;

    public ScorePickedEvent(int scoreIndex){
        this.scoreIndex = scoreIndex;
    }

    public int getScoreIndex() {
        return scoreIndex;
    }
}
