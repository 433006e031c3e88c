package com.zalnerio.student.klass.model;

/**
 * Immutable holder for one enabled flag; there is no setter.
 */
public class EnabledHolder {
    private boolean enabled;

    public EnabledHolder(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
