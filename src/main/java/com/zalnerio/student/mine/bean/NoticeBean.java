package com.zalnerio.student.mine.bean;

/**
 * One notice of the list that GET notices returns, parsed by Gson.
 */
public class NoticeBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
