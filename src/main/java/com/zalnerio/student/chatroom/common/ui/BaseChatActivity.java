package com.zalnerio.student.chatroom.common.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the class room screens. It gives them a handler on the main thread for delayed retries.
 */
public abstract class BaseChatActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }
}
