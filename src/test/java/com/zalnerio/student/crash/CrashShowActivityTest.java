/*
 * Checks that CrashShowActivity is declared in the manifest and that, once set up, it shows its
 * heading text.
 */
package com.zalnerio.student.crash;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CrashShowActivityTest {

    @Test
    public void declaredAndShowsItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashShowActivity.class);
        // resolveActivity answers null when no manifest entry matches the intent, so an undeclared
        // activity fails here before setup.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        CrashShowActivity activity = Robolectric.buildActivity(CrashShowActivity.class, intent).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame's first child is the layout root, and the root's first child must be
        // the heading TextView, so reordering that layout breaks the cast below.
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        assertEquals("程序出现异常", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
