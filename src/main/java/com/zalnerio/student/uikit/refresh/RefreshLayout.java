/*
 * Turns vertical drags on its last child into pull-to-refresh and pull-to-load gestures.
 * onInterceptTouchEvent watches a drag from its ACTION_DOWN point and takes it over once the child
 * cannot scroll further that way. onTouchEvent then moves the child by half the finger's travel
 * through setOffset, which also shows the header or footer text. A release past triggerHeight sets
 * REFRESHING or LOADING, keeps the child shifted by triggerHeight and calls the listener. Until
 * finishRefresh or finishLoadMore returns the layout to IDLE, it ignores touches, and its children
 * still receive them.
 */
package com.zalnerio.student.uikit.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (the list). Pulling the list down past its top calls
 * RefreshListener.onRefresh, pulling it up past its end calls onLoadMore; the header or footer
 * text stays shown until finishRefresh / finishLoadMore.
 */
public class RefreshLayout extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Only IDLE lets a drag start; REFRESHING and LOADING keep the child shifted until the
     * matching finish call.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private RefreshListener refreshListener;
    private TextView headerView;
    private TextView footerView;
    private View content;
    private final int touchSlop;
    /** Height of the header and footer; a pull beyond it triggers on release. */
    private final int triggerHeight;
    /**
     * Y of the last ACTION_DOWN, shared by both touch methods, so the offset counts from where the
     * finger went down, slop included.
     */
    private float downY;
    /**
     * Set once a drag is claimed; returning it from onInterceptTouchEvent makes this layout take
     * the rest of the gesture.
     */
    private boolean dragging;
    private float offset;
    private int state = IDLE;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56dp in px, e.g. 112 px at density 2; it must be set before the tip views are created
        // because createTipView uses it as their height.
        triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        headerView = createTipView(Gravity.TOP);
        footerView = createTipView(Gravity.BOTTOM);
    }

    private TextView createTipView(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setVisibility(INVISIBLE);
        // Added in the constructor, so the header and footer take child indexes 0 and 1, ahead of
        // any inflated child.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated child comes after the header and footer, so it is drawn over them.
        content = getChildAt(getChildCount() - 1);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Does nothing unless a refresh is running, so this call cannot end a load-more in progress.
     */
    public void finishRefresh() {
        if (state == REFRESHING) {
            reset();
        }
    }

    public void finishLoadMore() {
        if (state == LOADING) {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        setOffset(0);
    }

    /** True when the child, or a list inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        // Checks the view itself first, then each visible descendant depth-first, so a list nested
        // inside wrappers still blocks the pull while it can scroll.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == VISIBLE && canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no inflated child, or while a refresh or load is running, the children keep every
        // touch.
        if (content == null || state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A move down past the slop claims the drag only when nothing can scroll up, with
                // the list at its top; a move up past the slop claims it only when nothing can
                // scroll down.
                if (dy > touchSlop && !canScroll(content, -1) || dy < -touchSlop && !canScroll(content, 1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reached when no child took the ACTION_DOWN; returning true keeps the rest of the
                // gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Half the finger's travel, so the pull feels heavy.
                setOffset((ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // E.g. with triggerHeight 112 px the finger must travel at least 224 px down,
                // since the offset is half the travel; a shorter pull, or a missing listener,
                // springs back to 0.
                if (offset >= triggerHeight && refreshListener != null) {
                    state = REFRESHING;
                    // The state is set before setOffset so the header shows its in-progress text,
                    // and the child stays shifted by one tip height while the listener works.
                    setOffset(triggerHeight);
                    refreshListener.onRefresh();
                } else if (offset <= -triggerHeight && refreshListener != null) {
                    state = LOADING;
                    setOffset(-triggerHeight);
                    refreshListener.onLoadMore();
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(float value) {
        offset = value;
        content.setTranslationY(value);
        // Only the tip on the side being pulled is shown; at 0 both are hidden.
        headerView.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        footerView.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        // The in-progress text wins over the threshold texts; otherwise the text switches once the
        // pull reaches triggerHeight.
        if (state == REFRESHING) {
            headerView.setText("正在刷新...");
        } else {
            headerView.setText(value >= triggerHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (state == LOADING) {
            footerView.setText("正在加载...");
        } else {
            footerView.setText(value <= -triggerHeight ? "释放立即加载" : "上拉加载更多");
        }
    }
}
