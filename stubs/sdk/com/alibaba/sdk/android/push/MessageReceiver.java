// Stand-in for the Aliyun mobile push SDK: com.alibaba.sdk.android.push.MessageReceiver. A BroadcastReceiver: an intent with the action
// RECEIVE ("com.alibaba.sdk.android.push.RECEIVE") and the string extras "title", "content" and "id" becomes
// onMessage(Context, CPushMessage). The notification callbacks are never called by the stand-in.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    private static final String RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && RECEIVE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra("id"), intent.getStringExtra("title"),
                    intent.getStringExtra("content")));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary,
                                                              String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
