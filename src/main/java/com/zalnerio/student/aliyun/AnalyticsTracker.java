/*
 * Static helpers that report custom events and the signed-in user account to the Alibaba Cloud
 * mobile analytics service through its default tracker. Each named track method fixes an event id,
 * label and page and hands them to trackEvent, so none of these calls keeps state of its own.
 */
package com.zalnerio.student.aliyun;

import com.alibaba.sdk.android.man.MANHitBuilders;
import com.alibaba.sdk.android.man.MANServiceProvider;

/**
 * 阿里云移动数据分析埋点
 */
public class AnalyticsTracker {
    /**
     * Builds a custom hit whose event name is the label, sets the page, and stores the id under
     * the EventId property, then sends the built hit through the SDK's default tracker. The id
     * travels only as that property, not as the event name.
     */
    public static void trackEvent(String eventId, String eventLabel, String eventPage) {
        MANHitBuilders.MANCustomHitBuilder builder = new MANHitBuilders.MANCustomHitBuilder(eventLabel);
        builder.setEventPage(eventPage);
        builder.setProperty("EventId", eventId);
        MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(builder.build());
    }

    public static void updateUserAccount(String username, String userId) {
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount(username, userId);
    }

    public static void clearUserAccount() {
        // Clearing the account reports empty strings as both name and id, through the same call
        // that sets the account.
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "");
    }

    /**
     * Each track method below is one fixed event; the ids group by prefix, with 01 for the
     * classroom flow and 02 for lesson preparation.
     */
    public static void trackCourseTableEntry() {
        trackEvent("t_event_01001", "点击进入教室次数", "【课程表】");
    }

    public static void trackLibrarySelect() {
        trackEvent("t_event_01003", "点击从曲库中选择次数", "【教室】");
    }

    public static void trackCustomUpload() {
        trackEvent("t_event_01004", "点击自主上传次数", "【教室】");
    }

    public static void trackCollapseClick() {
        trackEvent("t_event_01005", "点击收起按钮次数", "【教室】");
    }

    public static void trackExpandClick() {
        trackEvent("t_event_01006", "点击展开按钮次数", "【教室】");
    }

    public static void trackMoreScores() {
        trackEvent("t_event_01009", "点击更多中的曲谱次数", "【教室】");
    }

    public static void trackBackClick() {
        trackEvent("t_event_01010", "点击返回次数", "【教室】");
    }

    public static void trackPrepareEntry() {
        trackEvent("t_event_02001", "点击课前准备次数", "【课程表】");
    }

    public static void trackPrepareLibrarySelect() {
        trackEvent("t_event_02002", "点击曲库中选择次数", "【课前准备】");
    }

    public static void trackPrepareUpload() {
        trackEvent("t_event_02003", "点击自主上传次数", "【课前准备】");
    }
}
