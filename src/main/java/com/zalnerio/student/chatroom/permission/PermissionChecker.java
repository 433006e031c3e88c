package com.zalnerio.student.chatroom.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for an Activity or a support Fragment.
 * with(target).requestCode(n).permissions(...).request() asks for the permissions not yet granted.
 */
public class PermissionChecker {

    public static Builder with(Object target) {
        return new Builder(target);
    }

    /**
     * The permissions among the given ones that are not granted.
     */
    public static List<String> findDeniedPermissions(Object target, String... permissions) {
        Context context = target instanceof Fragment ? ((Fragment) target).getActivity() : (Context) target;
        List<String> denied = new ArrayList<>();
        if (context == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Result hook for the hosts' onRequestPermissionsResult. No host reacts to the result through
     * this class, so there is nothing to hand it to.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static class Builder {
        private final Object target;
        private int requestCode;
        private String[] permissions = new String[0];

        Builder(Object target) {
            this.target = target;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void request() {
            List<String> denied = findDeniedPermissions(target, permissions);
            if (denied.isEmpty()) {
                return;
            }
            String[] asked = denied.toArray(new String[denied.size()]);
            if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(asked, requestCode);
            } else {
                ActivityCompat.requestPermissions((Activity) target, asked, requestCode);
            }
        }
    }
}
