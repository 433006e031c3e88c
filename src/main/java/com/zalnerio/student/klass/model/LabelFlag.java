package com.zalnerio.student.klass.model;

/**
 * Immutable pair of a title and its checked state.
 */
public class LabelFlag {
    private boolean checked;
    private String title;

    public LabelFlag(String title, boolean checked){
        this.title = title;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTitle() {
        return title;
    }
}
