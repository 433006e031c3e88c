package com.zalnerio.student.klass.model;

/**
 * Immutable pair of a name and its selected state.
 */
public class NameFlag {
    private boolean selected;
    private String name;

    public NameFlag(String name, boolean selected){
        this.name = name;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }
}
