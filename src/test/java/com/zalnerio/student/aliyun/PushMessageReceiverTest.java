/*
 * Sends the push library's RECEIVE broadcast, limited to the app's own package, with id, title and
 * content extras. It then drains the main looper and reads the notifications the app posted
 * through the shadow NotificationManager. The first test checks the channel, the title and the
 * activity that a single notification's content intent targets. The second test posts two
 * notifications and fires each content intent in turn.
 */
package com.zalnerio.student.aliyun;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalnerio.student.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    @Test
    public void passThroughMessageBecomesANotificationThatOpensTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to receivers inside this app.
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName())
                .putExtra("id", "m1").putExtra("title", "上课提醒").putExtra("content", "10分钟后上课"));
        // Broadcasts are delivered on the main looper, so the notifications exist only after idle.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("kpl_student", notification.getChannelId());
        assertEquals("上课提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MenuActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Two notifications: tapping one, then the other, opens the menu each time. */
    @Test
    public void eachNotificationOpensTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ids m1 and m2 differ, and the later assertion of 2 notifications means the second
        // did not replace the first.
        for (String id : new String[] {"m1", "m2"}) {
            app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("id", id).putExtra("title", "上课提醒").putExtra("content", id));
        }
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(2, notifications.size());
        for (Notification notification : notifications) {
            // getNextStartedActivity removes the intent from the shadow's queue, so each loop pass
            // checks only the activity started by its own send.
            notification.contentIntent.send();
            assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
