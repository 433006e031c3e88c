package com.zalnerio.student.chatroom.education.model;

/**
 * Download state of a document's files.
 */
public enum FileDownloadStatusEnum {
    NOT_DOWNLOADED, DOWNLOADING, DOWNLOADED, FAILED
}
