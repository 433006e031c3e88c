/*
 * Wires BookDetailActivity's title and score list fields to their views and sets them back to null
 * on unbind.
 */
package com.zalnerio.student.score;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplCommonTitleView;

public class BookDetailActivity_ViewBinding implements Unbinder {
    private BookDetailActivity target;

    @UiThread
    public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is not in source or the view has another type,
        // and names the field in the message.
        target.bookDetailTitle = Utils.findRequiredViewAsType(source, R.id.book_detail_title, "field 'bookDetailTitle'", KplCommonTitleView.class);
        target.scoreDetailList = Utils.findRequiredViewAsType(source, R.id.score_detail_list, "field 'scoreDetailList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookDetailActivity target = this.target;
        // A second unbind call throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bookDetailTitle = null;
        target.scoreDetailList = null;
    }
}
