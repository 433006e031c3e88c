package com.zalnerio.student;

import android.support.v4.content.FileProvider;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The app as the tests run it (robolectric.properties). Before each test, the static state of
 * libraries that outlives a test in one JVM is reset: ButterKnife's click debounce flag (a test
 * ending right after a click leaves it off) and FileProvider's cached roots (each test has its
 * own data folders).
 */
public class TestUserApplication extends UserApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
