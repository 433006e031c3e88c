/*
 * Fixed set of web pages, each pairing a display title with the address it opens; both values are
 * set once per constant and read back through the two getters.
 */
package com.zalnerio.student.enums;

/**
 * 网页类别
 */

public enum  WebPageType {
    KPL_WEIBO("官方微博", "https://m.weibo.cn/u/0000000000"),
    KPL_WEBSITE("官方网站", "http://www.app.example"),
    USER_PRTOCOL("用户协议", "http://www.app.example/m/user_agreement"),
    DISCLAIMER_PRTOCOL("免责协议", "http://www.app.example/m/disclaimer");;

    private String mTitle;
    private String mUrl;
    WebPageType(String title, String url){
        mTitle = title;
        mUrl = url;
    }

    public String getTitle(){
        return mTitle;
    }

    public String getUrl(){
        return mUrl;
    }
}
