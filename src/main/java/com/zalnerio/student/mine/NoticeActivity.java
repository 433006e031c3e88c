/*
 * Shows notices in a pull-to-refresh list. initView sets up the RecyclerView with an empty
 * NoticeAdapter and loads once, and each swipe calls loadNotices again. A successful response is
 * parsed as a JSON array of NoticeBean. A non-empty array hides the empty image, shows the list
 * and is handed to adapter.addNotices.
 */
package com.zalnerio.student.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.mine.adapter.NoticeAdapter;
import com.zalnerio.student.mine.bean.NoticeBean;
import com.zalnerio.student.network.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoticeActivity
    extends BaseActivity
    implements SwipeRefreshLayout.OnRefreshListener {
  @BindView(R.id.swipe_refresh)
  SwipeRefreshLayout mSwipeRefresh;
  @BindView(R.id.notice_list)
  RecyclerView mNoticeList;
  @BindView(R.id.notice_empty)
  ImageView noticeEmpty;
  private NoticeAdapter adapter;

  public static void start(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, NoticeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notice);
    ButterKnife.bind(this);
    initView();
  }

  public void initView() {
    mSwipeRefresh.setOnRefreshListener(this);
    // The list's own size does not depend on its content, which lets RecyclerView skip relayout of
    // the parent on data changes.
    mNoticeList.setHasFixedSize(true);
    mNoticeList.setLayoutManager(new LinearLayoutManager(this));
    ArrayList<NoticeBean> dataList = new ArrayList<>();
    adapter = new NoticeAdapter(this, dataList);
    mNoticeList.setAdapter(adapter);
    loadNotices();
  }

  public void loadNotices() {
    // Every outcome stops the refresh spinner. An empty result changes no visibility, so whatever
    // was shown before stays. A parse error is caught and printed.
    String urlStr = "https://api.app.example/api/notices";
    httpClient.getWithDialog(urlStr, this, new ResponseCallback<String>() {
      @Override
      public void onError(String errMsg) {
        mSwipeRefresh.setRefreshing(false);
      }

      @Override
      public void onFailure(Call call, Exception e) {
        mSwipeRefresh.setRefreshing(false);
      }

      @Override
      public void onSuccess(String res, long timestamp) {
        try {
          mSwipeRefresh.setRefreshing(false);
          List<NoticeBean> list =
              gson.fromJson(
                  res,
                  new TypeToken<List<NoticeBean>>() {
                  }.getType());
          if (list.size() > 0) {
            noticeEmpty.setVisibility(View.GONE);
            mNoticeList.setVisibility(View.VISIBLE);
            adapter.addNotices(list);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    loadNotices();
  }
}
