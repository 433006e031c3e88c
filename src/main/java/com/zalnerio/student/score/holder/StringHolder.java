package com.zalnerio.student.score.holder;

/**
 * Value is set only in the constructor and may be null.
 */
public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
