/*
 * A two-tab switch between a book search and a score search, with the tab views and click handlers
 * wired by ButterKnife. A tap reports index 0 or 1 to the listener and then swaps the text colours
 * and the left and right background drawables so that one tab looks selected. setSelect applies
 * the same styling without notifying.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.R;

public class KplSearchTabView extends RelativeLayout {
    /**
     * Package-private because the generated binding class assigns these fields directly.
     */
    @BindView(R.id.search_book_tab)
    TextView searchBookTab;
    @BindView(R.id.search_score_tab)
    TextView searchScoreTab;

    private TabSelectedListener tabListener;

    private Context context;

    public KplSearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root returns this view, so the binding finds both tabs among
        // its children and attaches the click handlers.
        ButterKnife.bind(this,
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kpl_search_tab, this));
    }

    /**
     * Reports index 0 before restyling. The listener is called without a null check, so
     * setOnTabSelectedListener has to come before either tab can be tapped.
     */
    @OnClick(R.id.search_book_tab)
    public void bookSelect() {
        tabListener.onTabSelected(0);
        searchBookTab.setTextColor(getResources().getColor(R.color.white));
        searchScoreTab.setTextColor(getResources().getColor(R.color.colorAccent));
        searchBookTab.setBackgroundResource(R.drawable.kpl_search_left_enable_btn);
        searchScoreTab.setBackgroundResource(R.drawable.kpl_search_right_disable_btn);
    }

    @OnClick(R.id.search_score_tab)
    public void scoreSelect() {
        tabListener.onTabSelected(1);
        searchBookTab.setTextColor(getResources().getColor(R.color.colorAccent));
        searchScoreTab.setTextColor(getResources().getColor(R.color.white));
        searchBookTab.setBackgroundResource(R.drawable.kpl_search_left_disable_btn);
        searchScoreTab.setBackgroundResource(R.drawable.kpl_search_right_enable_btn);
    }

    /**
     * Restyles only and never calls the listener. An index other than 0 or 1 leaves both tabs as
     * they are.
     */
    public void setSelect(int index) {
        if (index == 0) {
            searchBookTab.setTextColor(getResources().getColor(R.color.white));
            searchScoreTab.setTextColor(getResources().getColor(R.color.colorAccent));
            searchBookTab.setBackgroundResource(R.drawable.kpl_search_left_enable_btn);
            searchScoreTab.setBackgroundResource(R.drawable.kpl_search_right_disable_btn);
        } else if (index == 1) {
            searchBookTab.setTextColor(getResources().getColor(R.color.colorAccent));
            searchScoreTab.setTextColor(getResources().getColor(R.color.white));
            searchBookTab.setBackgroundResource(R.drawable.kpl_search_left_disable_btn);
            searchScoreTab.setBackgroundResource(R.drawable.kpl_search_right_enable_btn);
        }
    }
    public interface TabSelectedListener {
        public void onTabSelected(int index);
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.tabListener = listener;
    }
}
