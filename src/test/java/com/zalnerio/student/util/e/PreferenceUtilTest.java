package com.zalnerio.student.util.e;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void putStoresEachValueUnderItsTypeInTheDefaultPreferences() {
        PreferenceUtil.put("USER_ID", "1001");
        PreferenceUtil.put("USER_SEX", 2);
        PreferenceUtil.put("IS_LOGIN_NIM", true);
        assertEquals("1001", PreferenceUtil.getString("USER_ID", ""));
        assertEquals(2, PreferenceUtil.getInt("USER_SEX", 0));
        assertTrue(PreferenceUtil.getBoolean("IS_LOGIN_NIM", false));
        // The app's Builder asks for the default preferences, which ChannelReader also reads.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("USER_SEX", 0));

        // A field missing from a response arrives as null and removes the key.
        PreferenceUtil.put("USER_ID", null);
        assertEquals("none", PreferenceUtil.getString("USER_ID", "none"));
    }
}
