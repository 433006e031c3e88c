/*
 * Empty event that the local score screen posts on EventBus's default bus.
 */
package com.zalnerio.student.klass.model;

/**
 * 成绩提交成功
 */
public class ScoreSavedEvent {

    public ScoreSavedEvent() {

    }
}
