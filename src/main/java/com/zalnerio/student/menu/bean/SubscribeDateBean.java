package com.zalnerio.student.menu.bean;

/**
 * One bookable date of appointments/create: format is the label shown, date the value posted back.
 */
public class SubscribeDateBean {

    private String format;
    private String date;

    public String getFormat() {
        return format;
    }

    public String getDate() {
        return date;
    }
}
