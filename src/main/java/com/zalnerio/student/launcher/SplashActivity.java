/*
 * Shows the logo, shrinks it and moves it up after 1.5 s, refreshes storage credentials, and after
 * 2 s opens the menu or the login screen based on a stored flag, then finishes. The two timers run
 * independently: navigation fires 500 ms after the logo animation starts, which is as long as that
 * animation runs.
 */
package com.zalnerio.student.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.login.LoginActivity;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.util.e.PreferenceUtil;

public class SplashActivity extends BaseActivity {

    private ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoView = findViewById(R.id.iv_animation);

        // 500 * 3 = 1500 ms before the logo starts moving.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLogo();
            }
        }, 500 * 3);

        // refreshOssCredentials is not declared here, so it comes from BaseActivity; it starts
        // before the 2 s navigation timer.
        refreshOssCredentials();

        // The flag is read once when the screen is created, so a change during the 2 s wait is not
        // seen. It defaults to false, which sends the user to login.
        final boolean isLoginNim = PreferenceUtil.getBoolean("IS_LOGIN_NIM", false);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (isLoginNim) {
                    startActivity(new Intent(SplashActivity.this, MenuActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
                finish();
            }
        }, 2000);
    }

    private void animateLogo() {
        // Moves the logo up by 40 dp, converted to pixels, over 500 ms, alongside the scale set
        // below.
        ObjectAnimator up = ObjectAnimator.ofFloat(logoView, "translationY", -ImageLoader.dpToPx(this, 40));
        up.setDuration(500);
        up.start();
        AnimatorSet set = new AnimatorSet();
        // Both axes scale together from full size to 0.3372 with deceleration, so the logo shrinks
        // without changing its aspect ratio.
        ObjectAnimator x = ObjectAnimator.ofFloat(logoView, "scaleX", 1, 0.3372F);
        ObjectAnimator y = ObjectAnimator.ofFloat(logoView, "scaleY", 1, 0.3372F);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(x).with(y);
        set.start();
    }
}
