package com.zalnerio.student.klass.model;

/**
 * The user confirmed removing a score from the class; carries that score's klass score id.
 */
public class DeleteScoreEvent {
    private String klassScoreId;

    public DeleteScoreEvent(String klassScoreId){
        this.klassScoreId = klassScoreId;
    }

    public String getKlassScoreId() {
        return klassScoreId;
    }
}
