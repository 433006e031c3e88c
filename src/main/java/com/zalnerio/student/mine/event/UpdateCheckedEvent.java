/*
 * An empty event type; only its class can tell subscribers anything.
 */
package com.zalnerio.student.mine.event;

public class UpdateCheckedEvent {
}
