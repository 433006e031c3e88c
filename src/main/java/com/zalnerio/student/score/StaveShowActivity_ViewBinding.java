/*
 * Connects the three annotated view fields of StaveShowActivity to views in its layout, and clears
 * them on unbind. ButterKnife.bind in onCreate creates it after setContentView.
 */
package com.zalnerio.student.score;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.CircleIndicator;
import com.zalnerio.student.uikit.KplPlayScoreVoiceButton;

public class StaveShowActivity_ViewBinding implements Unbinder {
    private StaveShowActivity target;

    @UiThread
    public StaveShowActivity_ViewBinding(StaveShowActivity target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing or the view has
        // another type.
        target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager_default, "field 'pager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator_default, "field 'indicator'", CircleIndicator.class);
        target.mVoiceCommentBtn = Utils.findRequiredViewAsType(source, R.id.voice_comment_btn, "field 'mVoiceCommentBtn'", KplPlayScoreVoiceButton.class);
    }

    @Override
    public void unbind() {
        StaveShowActivity target = this.target;
        // Unbinding twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.indicator = null;
        target.mVoiceCommentBtn = null;
    }
}
