/*
 * Receives Alibaba Cloud push callbacks. Only pass-through messages produce visible output:
 * onMessage shows them as a custom notification that opens MenuActivity, and then logs them. The
 * notification-related callbacks only log their arguments.
 */
package com.zalnerio.student.aliyun;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.util.d.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PushMessageReceiver extends MessageReceiver {

    /**
     * Logs the notification's fields only; unlike onMessage, no UI is built here.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Logger.info("PushMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        showNotification(context, cPushMessage);
        Logger.info("PushMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Logger.info("PushMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Logger.info("PushMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Logger.info("PushMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Logger.info("PushMessageReceiver", "onNotificationRemoved");
    }

    /**
     * Fills the kpl_push_layout views with the message title, the content and the current time in
     * black text, then wraps them in a notification on the kpl_student channel. The message's
     * hashCode is both the notification ID and the PendingIntent request code. Two messages with
     * different hash codes therefore get separate notifications, and equal hash codes replace the
     * earlier one.
     */
    public void showNotification(Context context, CPushMessage cPushMessage) {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.kpl_push_layout);
            rv.setImageViewResource(R.id.custom_icon, R.mipmap.ic_launcher);
            rv.setTextViewText(R.id.tv_custom_title, cPushMessage.getTitle());
            rv.setTextViewText(R.id.tv_custom_content, cPushMessage.getContent());
            // The time shown is when this method runs, formatted as HH:mm in the default locale
            // and time zone.
            rv.setTextViewText(R.id.tv_custom_time, new SimpleDateFormat("HH:mm").format(new Date()));
            rv.setTextColor(R.id.tv_custom_title, Color.parseColor("#000000"));
            rv.setTextColor(R.id.tv_custom_content, Color.parseColor("#000000"));
            rv.setTextColor(R.id.tv_custom_time, Color.parseColor("#000000"));

            // Title and text are set on the builder as well as in the custom view. The channel ID
            // only matters on Android versions that have notification channels.
            Notification notification = new NotificationCompat.Builder(context, "kpl_student")
                    .setContent(rv)
                    .setContentTitle(cPushMessage.getTitle())
                    .setContentText(cPushMessage.getContent())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .build();
            // Assigning the field replaces any flags the builder set, leaving only auto-cancel, so
            // the notification is dismissed when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Every notification opens MenuActivity, each with its own request code (its ID), so
            // FLAG_ONE_SHOT lets each notification's intent fire once.
            notification.contentIntent = PendingIntent.getActivity(context, cPushMessage.hashCode(), new Intent(context, MenuActivity.class), PendingIntent.FLAG_ONE_SHOT);

            notificationManager.notify(cPushMessage.hashCode(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
