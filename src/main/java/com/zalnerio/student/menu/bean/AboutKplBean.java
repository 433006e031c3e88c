package com.zalnerio.student.menu.bean;

/**
 * One card of bottom_banners. type 0 opens link as a web page, type 1 plays it as a video.
 */
public class AboutKplBean {

    private String title;
    private String description;
    private String cover;
    private int type;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
