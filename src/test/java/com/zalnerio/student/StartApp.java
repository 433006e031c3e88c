/*
 * Walks the app from its launch intent through each activity it starts, at most ten screens,
 * against a StandInServer whose URL reaches the app through the api.host system property. For each
 * screen, start builds the activity from the intent that started it and drains the main looper. It
 * then records the screen with show and drives it with an action chosen by its simple class name.
 * Finally it follows the next activity that screen started. show prints the visible texts and
 * writes a PNG, and logIn uses waitFor to poll between the login pages.
 */
package com.zalnerio.student;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerio.student.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric against the stand-in server, from the
 * launcher activity through the launch screens to the login screen, where the seeded student logs
 * in by password and reaches the menu; each screen's visible texts are printed and a PNG of it is
 * written to target/screens/. Run only when named: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = UserApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and the finally block stops the server even
        // when a screen throws.
        StandInServer server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Ends when the last screen started nothing, or after ten screens so that a screen
            // that keeps restarting cannot loop forever.
            for (int i = 0; next != null && i < 10; i++) {
                // The component class is loaded by name, so the same loop can build whichever
                // activity the previous screen started, with its own intent.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // Runs work that was posted during creation before the screen is captured.
                shadowOf(Looper.getMainLooper()).idle();
                show(activity, i);
                // The skip button is clicked only if the welcome screen has not already finished
                // itself.
                if (type.getSimpleName().equals("WelcomeActivity") && !activity.isFinishing()) {
                    activity.findViewById(R.id.welcome_skip).performClick();
                } else if (type.getSimpleName().equals("PermissionActivity")) {
                    // The permissions are granted on the shadow application before the commit
                    // button is clicked.
                    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE);
                    activity.findViewById(R.id.commit_permission).performClick();
                } else if (type.getSimpleName().equals("LoginActivity")) {
                    logIn(activity);
                } else {
                    // Screens with no action get 3 seconds of looper time, which runs any posts
                    // delayed up to that long.
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
                }
                shadowOf(Looper.getMainLooper()).idle();
                // Takes the intent this activity started; null ends the loop.
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Drives the login pages in order: opens the form, enters the StandInServer student's mobile
     * number and moves on, then waits for the password page, enters the password and submits, and
     * waits for the activity to finish. The waits are needed because the next page's views only
     * show once the server reply has been handled on the main looper.
     */
    private static void logIn(final Activity activity) throws Exception {
        activity.findViewById(R.id.login_index_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.login_account)).setText(StandInServer.STUDENT_MOBILE);
        activity.findViewById(R.id.login_next_btn).performClick();
        waitFor(activity, R.id.login_page_three);
        ((TextView) activity.findViewById(R.id.login_pwd_input)).setText("123456");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(activity, 0);
    }

    /** Runs the main looper until the view shows, or with 0 until the activity finishes. */
    private static void waitFor(Activity activity, int id) throws Exception {
        // 200 rounds advance the looper clock by 10 s in total and sleep 6 s of real time, which
        // gives background threads time to post their results; on timeout the method returns
        // without error.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // An id of 0 means "wait for finish", since Android resource ids are never 0.
            if (id == 0 ? activity.isFinishing() : activity.findViewById(id).isShown()) {
                return;
            }
            Thread.sleep(30);
        }
    }

    private static void show(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== Screen " + index + ": " + activity.getClass().getName());
        System.out.println("   texts: " + texts);
        // A view that has not been laid out has size 0, and createBitmap rejects zero sizes, so
        // the bitmap is at least 1×1.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file name joins the screen index and the simple class name, for example
        // 3-LoginActivity.png, so a rerun overwrites the same files.
        File png = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree of a
        // hidden view is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextView subclasses and are collected too; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
