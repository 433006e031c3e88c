/*
 * Shows the user's reports in a paged list, with an empty state and a button that opens a sample
 * report page. initViews builds the RecyclerView over reports through ReportListAdapter, ties
 * pull-to-refresh and load-more to loadReports and starts the first load; a ReportRefreshEvent
 * delivered on the main thread also reloads from page one. loadReports keeps a page counter shared
 * by all three callers: refresh resets it and empties the list, load-more advances it, and a
 * failed load-more steps it back. After each parsed answer, updateEmptyView decides from the
 * adapter's count whether the empty frame and the demo button show.
 */
package com.zalnerio.student.menu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.adapter.ReportListAdapter;
import com.zalnerio.student.menu.bean.ReportBean;
import com.zalnerio.student.menu.event.ReportRefreshEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.refresh.RefreshLayout;
import com.zalnerio.student.util.f.DeviceLevels;
import com.zalnerio.student.webview.WebViewHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点评页面
 */
public class ReportFragment extends BaseFragment {

    @BindView(R.id.fl_report_empty)
    FrameLayout flReportEmpty;
    @BindView(R.id.report_demo_btn)
    TextView reportDemoBtn;
    @BindView(R.id.report_list)
    RecyclerView reportList;
    @BindView(R.id.refresh)
    RefreshLayout pullToRefreshLayout;

    /**
     * Handed to the adapter at construction; loadReports clears it on every refresh.
     */
    private ArrayList<ReportBean> reports = new ArrayList<>();
    /**
     * Last page requested, counting up from 1.
     */
    private int page = 1;

    private ReportListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    public void initViews() {
        reportList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        reportList.setLayoutManager(layoutManager);

        adapter = new ReportListAdapter(getActivity(), reports);
        reportList.setAdapter(adapter);

        pullToRefreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the load is skipped and only the refresh indicator is stopped;
                // page stays as it was.
                if (!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
                    Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.finishRefresh();
                    return;
                }

                loadReports(false);
            }

            @Override
            public void onLoadMore() {
                // Same check for load-more; page does not advance because loadReports is not
                // called.
                if (!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
                    Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.finishLoadMore();
                    return;
                }

                loadReports(true);
            }
        });

        loadReports(false);
    }

    public void updateEmptyView() {
        // Counts what the adapter returns from getReports: zero shows both the empty frame and the
        // demo button, and any other count hides both.
        if (adapter.getReports().size() == 0) {
            flReportEmpty.setVisibility(View.VISIBLE);
            reportDemoBtn.setVisibility(View.VISIBLE);
        } else {
            flReportEmpty.setVisibility(View.GONE);
            reportDemoBtn.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.report_demo_btn)
    public void showReportDemo() {
        // The HTML holds one img of a bundled asset; its style keeps the image inline, at its
        // natural ratio and no wider than the page.
        new WebViewHelper.WebPageBuilder(getActivity())
                .setTitle("点评示例")
                .loadHtml("<html><head><style>img{display: inline;height: auto;max-width: 100%;}</style></head><body><img src=\"file:///android_asset/kpl_report_demo.png\"></body></html>");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReportRefreshEvent event) {
        // Reloads as a refresh: page returns to 1 and the current list is emptied first.
        loadReports(false);
    }

    public void loadReports(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            reports.clear();
            // Redraws the emptied list at once, before the request returns.
            adapter.notifyDataSetChanged();
        }

        // The page number is the last part of the path; no other parameters are set for this
        // request.
        httpClient.get("http://p.user.app.example/api/reports/list/" + page, new ResponseCallback<String>() {

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed load-more asks for the same page next time.
                if (isLoadMore) {
                    page--;
                }
                // Both indicators stop because the callback cannot tell which of the two started
                // the request.
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(String errorMessage) {
                // Example: a load-more for page 2 that gets an error sets page back to 1, so the
                // next load-more asks for 2 again.
                if (isLoadMore) {
                    page--;
                }
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String body, long timestamp) {
                try {
                    pullToRefreshLayout.finishRefresh();
                    pullToRefreshLayout.finishLoadMore();
                    // The whole body is parsed as a JSON array of reports, not as a field of an
                    // object.
                    List<ReportBean> loadedReports = gson.fromJson(
                            body,
                            new TypeToken<List<ReportBean>>() {
                            }.getType()
                    );
                    // 如果不是第一次加载，加载的新数据是没有数据
                    if (page > 1 && loadedReports.size() == 0) {
                        Toast.makeText(getActivity(), "已经加载到底了哦", Toast.LENGTH_SHORT).show();
                    } else {
                        // On page 1 an empty answer adds nothing, and updateEmptyView then decides
                        // from the adapter's count.
                        adapter.addReports(loadedReports);
                    }

                    // Runs only after a successful parse; a failed request or a parse exception
                    // leaves the empty view as it was.
                    updateEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
