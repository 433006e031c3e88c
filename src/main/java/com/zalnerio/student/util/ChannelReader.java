/*
 * Finds the distribution channel name for the installed APK, trying three sources in order: a
 * static in-memory cache, the default SharedPreferences, and an entry name under META-INF inside
 * the APK file. A value found in the APK is saved to preferences together with the current version
 * code. The preference value is only used while that version code still matches, so an app update
 * forces a fresh read from the APK. When nothing is found, the caller's default is returned but
 * not cached.
 */
package com.zalnerio.student.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    /**
     * Shared by all calls in the process; an empty value means the channel is not yet known.
     */
    private static String cachedChannel = null;

    private static String channelKey = "kpl_channel";
    private static String versionKey = "channel_version_code";

    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        cachedChannel = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        cachedChannel = readChannelFromApk(context, channelKey);
        if (!TextUtils.isEmpty(cachedChannel)) {
            // Storing the version code lets readChannelFromPrefs discard this value after an app
            // update.
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }

        // cachedChannel is left empty here, so the next call repeats the preferences and APK
        // lookups.
        return defaultChannel;
    }

    private static String readChannelFromApk(Context context, String channelKey) {
        String channel = "";
        // The entry name must start with this prefix; the first match in ZIP entry order wins.
        String key = "META-INF/" + channelKey;
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        Enumeration<? extends ZipEntry> entries;

        try {
            zipFile = new ZipFile(sourceDir);
            entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The channel is the text after the last underscore: an entry named
        // META-INF/kpl_channel_abc yields abc, while no match leaves channel empty and yields an
        // empty string.
        String[] split = channel.split("_");
        return split != null ? split[split.length - 1] : "";
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(channelKey, channel);
        editor.putInt(versionKey, getVersionCode(context));
        editor.apply();
    }

    private static String readChannelFromPrefs(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int newVersionCode = getVersionCode(context);
        // -1 marks a failed version lookup or a missing stored version; either case, or a version
        // mismatch, makes getChannel fall through to the APK.
        if (newVersionCode == -1) {
            return "";
        }

        int lastVersionCode = preferences.getInt(versionKey, -1);
        if (lastVersionCode == -1) {
            return "";
        }

        if (newVersionCode != lastVersionCode) {
            return "";
        }

        return preferences.getString(channelKey, "");
    }

    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
