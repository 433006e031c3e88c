/*
 * Marker event with no data; MineFragment reloads its profile and status rows on receiving one.
 */
package com.zalnerio.student.menu.event;

public class RefreshEvent {
}
