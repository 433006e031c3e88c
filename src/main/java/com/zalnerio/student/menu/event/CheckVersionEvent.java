/*
 * Marker event with no data, posted when MineFragment's check-version row is tapped.
 */
package com.zalnerio.student.menu.event;

public class CheckVersionEvent {
}
