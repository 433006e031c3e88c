package com.zalnerio.student.chatroom.education.model;

/**
 * Network quality rated from a detection result, best first.
 */
public enum NetQuality {
    SMOOTH, COMMON, POOR, BAD
}
