/*
 * Marker event type with no fields; its class alone identifies it.
 */
package com.zalnerio.student.menu.event;

public class EmptyEvent {
}
