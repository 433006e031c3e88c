package com.zalnerio.student.menu.event;

/**
 * Posted by OssManager when OSS answers 403; carries no data. MenuActivity refetches the OSS
 * credentials when it gets one.
 */
public class OssAccessDeniedEvent {
}
