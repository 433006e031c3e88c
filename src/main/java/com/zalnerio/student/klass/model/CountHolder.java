package com.zalnerio.student.klass.model;

/**
 * Immutable holder for one int count; there is no setter.
 */
public class CountHolder {
    private int count;

    public CountHolder(int count){
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
