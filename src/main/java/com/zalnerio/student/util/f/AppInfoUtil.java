/*
 * Reads the app's version code and name from PackageManager, caching them in static fields, and
 * launches the system installer for an APK file. Each getter loads package info while its cached
 * value is still 0 or empty, and a single load fills both fields. installApk makes the file
 * world-readable, builds a view intent with the APK MIME type, and starts it from the application
 * context held by AppGlobals.
 */
package com.zalnerio.student.util.f;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zalnerio.student.AppGlobals;

import java.io.File;
import java.io.IOException;

public class AppInfoUtil {

    private static int versionCode;
    private static String versionName;

    public static int getVersionCode(Context context) {
        // 0 means not yet loaded; if the lookup fails the value stays 0, and the next call queries
        // again.
        if (versionCode == 0) {
            loadPackageInfo(context);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadPackageInfo(context);
        }
        return versionName;
    }

    private static void loadPackageInfo(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装apk文件
     */
    public static void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // chmod 644 runs as a separate process and is not waited for; a failure to start it is
            // ignored.
            new ProcessBuilder(new String[]{"chmod", "644", apk.toString()}).start();
        } catch (IOException e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri apkUri = FileProvider.getUriForFile(AppGlobals.getAppContext(), "com.zalnerio.student.provider", apk);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // NEW_TASK is required because the intent is started from an application context, not
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppGlobals.getAppContext().startActivity(intent);
    }
}
