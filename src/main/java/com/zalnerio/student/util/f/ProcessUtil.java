/*
 * Finds the current process's name by matching this process id against ActivityManager's
 * running-process list, polling every 100 ms until it finds a non-empty name. There is no timeout,
 * so the calling thread blocks until the system lists the process.
 */
package com.zalnerio.student.util.f;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtil {


    public static final String getCurrentProcessName(Context context) {
        String currentProcName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 一直重试，直到找到当前进程名
        do {
            // The running-process list is fetched afresh on each pass.
            for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    currentProcName = appProcess.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(currentProcName)) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is printed and swallowed, and polling continues.
                e.printStackTrace();
            }
        } while (true);
        return currentProcName;
    }
}
