/*
 * Grades the device and its connection on the shared DeviceLevel scale. getDeviceLevel combines
 * the platform low-RAM flag, total memory and processor count. getNetworkSpeed maps the active
 * mobile network's subtype to LOW, NORMAL or HIGH and gives UNKNOWN for non-mobile connections, no
 * connection or any unlisted subtype. isNetworkAvailable reports whether an active network exists
 * and is available. Each network method queries ConnectivityManager afresh on every call.
 */
package com.zalnerio.student.util.f;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class DeviceLevels {

    private static final Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");

    public static byte networkState = 0;

    /**
     * Shared by both graders; in this class, UNKNOWN is returned only by getNetworkSpeed.
     */
    public enum DeviceLevel {
        LOW, //低
        NORMAL,//中
        HIGH,//高
        UNKNOWN
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network, or a failure while reading it, counts as unavailable.
        return info != null ? info.isAvailable() : false;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
        } catch (Exception is) {
        }
        // Any exception from the lookup leaves this null.
        return networkInfo;
    }

    /**
     * 根据系统给出的内存和处理器数判断设备性能等级
     */
    public static DeviceLevel getDeviceLevel(Context context) {
        // The platform's low-RAM flag, under 2 GB of memory or a single processor is LOW; 4 GB and
        // 4 processors or more is HIGH. A device that reports no memory size is graded by the rest.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memory);
        int processors = Runtime.getRuntime().availableProcessors();
        // Binary gigabyte of 1,073,741,824 bytes, computed as a long so that the 2 GB and 4 GB
        // bounds fit.
        long gigabyte = 1024L * 1024 * 1024;
        // Example: 3 GB and 8 processors passes this test, since 3 GB is not under 2 GB, then
        // fails the 4 GB bound below and gives NORMAL; a totalMem of 0 can never reach HIGH.
        if (manager.isLowRamDevice() || (memory.totalMem > 0 && memory.totalMem < 2 * gigabyte) || processors < 2) {
            return DeviceLevel.LOW;
        }
        if (memory.totalMem >= 4 * gigabyte && processors >= 4) {
            return DeviceLevel.HIGH;
        }
        return DeviceLevel.NORMAL;
    }

    /**
     * 根据移动网络类型判断网速等级，非移动网络返回 UNKNOWN
     */
    public static DeviceLevel getNetworkSpeed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service falls through to UNKNOWN.
        if (cm != null) {
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null) {
                // Only mobile connections are graded; Wi-Fi and every other type fall through to
                // UNKNOWN.
                if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = network.getSubtype();
                    switch (subtype) {
                        // An unknown subtype on a mobile connection is treated as NORMAL, not
                        // UNKNOWN.
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            return DeviceLevel.NORMAL;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return DeviceLevel.LOW;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return DeviceLevel.LOW;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return DeviceLevel.NORMAL;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return DeviceLevel.LOW;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return DeviceLevel.NORMAL;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return DeviceLevel.NORMAL;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return DeviceLevel.LOW;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            // HSDPA and HSUPA map to HIGH, while the combined HSPA below maps to
                            // NORMAL.
                            return DeviceLevel.HIGH;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return DeviceLevel.HIGH;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return DeviceLevel.NORMAL;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return DeviceLevel.LOW;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return DeviceLevel.NORMAL;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return DeviceLevel.HIGH;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return DeviceLevel.NORMAL;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return DeviceLevel.HIGH;
                    }
                }
            }
        }
        // Also reached for a mobile subtype that no case above lists.
        return DeviceLevel.UNKNOWN;
    }
}
