/*
 * Plays a shake animation on the entry tip view and closes the screen once the animation finishes;
 * the class id is read from the same intent extra key as the preparation screen.
 */
package com.zalnerio.student.klass.room;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;

public class OnlineRoomActivity extends BaseActivity {
    private String klassId;

    private void readKlassId() {
        this.klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_room);
        readKlassId();
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_with_text);
        // A repeat count of 10 means ten repeats after the first run, so the shake plays 11 times
        // before onAnimationEnd fires.
        shake.setRepeatCount(10);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                // The screen closes only when the animation ends.
                finish();
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.come_in_tips).startAnimation(shake);
    }
}
