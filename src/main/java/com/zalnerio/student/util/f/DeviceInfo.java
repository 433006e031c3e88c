/*
 * Reports the Android release string and the device model from Build; getDeviceModel returns an
 * empty string if reading the model throws.
 */
package com.zalnerio.student.util.f;

import android.os.Build;

public class DeviceInfo {

    public static final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static final String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }
}
