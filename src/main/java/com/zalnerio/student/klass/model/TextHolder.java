package com.zalnerio.student.klass.model;

/**
 * Immutable holder for one text value; there is no setter.
 */
public class TextHolder {
    private String text;

    public TextHolder(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
