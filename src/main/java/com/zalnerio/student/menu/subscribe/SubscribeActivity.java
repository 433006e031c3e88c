/*
 * Screen that lets a user pick a date for an appointment and then shows the booked time. The int
 * extra EXTRA_SUBSCRIBE_TYPE sets the mode. A value of 0 fetches the selectable dates into a
 * three-column grid, and any other value hides the picker and fetches the existing appointment.
 * Submitting posts the chosen date. When the reply carries a datetime, the mode becomes 1 and
 * updateView runs again, which switches to the booked view.
 */
package com.zalnerio.student.menu.subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.adapter.SubscribeAdapter;
import com.zalnerio.student.menu.bean.SubscribeDateBean;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.ExpandGirdView;
import com.zalnerio.student.uikit.toast.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SubscribeActivity extends BaseActivity {

    @BindView(R.id.sl_subscribe)
    ScrollView slSubscribe;
    @BindView(R.id.subscribe_date_gird)
    ExpandGirdView subscribeDateGird;
    @BindView(R.id.tv_subscribe_tips)
    TextView tvSubscribeTips;
    @BindView(R.id.ll_subscribe_success)
    LinearLayout llSubscribeSuccess;
    @BindView(R.id.iv_subscribe_tips)
    ImageView ivSubscribeTips;

    /**
     * Parallel lists filled in step from one response: formatList feeds the grid labels, and
     * dateList holds the value sent to the server for the same grid position.
     */
    private ArrayList<String> dateList = new ArrayList<>();
    private ArrayList<String> formatList = new ArrayList<>();
    private SubscribeAdapter subscribeDateAdapter;
    /**
     * Filled from the datetime field of a server reply and empty until then; showSubscribeTips
     * reads it.
     */
    private String subscribeDatetime = "";

    /**
     * 0 means choose a date, and any other value means an appointment already exists.
     */
    private int subscribeType;

    public static void start(Context context, int subscribeType) {
        Intent intent = new Intent();
        intent.setClass(context, SubscribeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen
        // in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_SUBSCRIBE_TYPE", subscribeType);
        context.startActivity(intent);
    }

    private void loadSubscribeType() {
        Intent intent = getIntent();
        // Defaults to 0, the date-picking mode, when the extra is missing.
        subscribeType = intent.getIntExtra("EXTRA_SUBSCRIBE_TYPE", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Binding must come before updateView, which touches the bound views.
        ButterKnife.bind(this);
        loadSubscribeType();
        updateView();
    }

    @OnClick(R.id.tv_subscribe_btn)
    public void finishPageClick() {
        finish();
    }

    @OnClick(R.id.tv_subscribe_commit)
    public void commitSubscribeClick() {
        submitAppointment();
    }

    public void updateView() {
        if (subscribeType == 0) {
            loadSubscribeDates();
        } else {
            slSubscribe.setVisibility(View.GONE);
            llSubscribeSuccess.setVisibility(View.VISIBLE);
            ivSubscribeTips.setVisibility(View.VISIBLE);
            loadAppointment();
        }
    }

    private void loadSubscribeDates() {
        httpClient.get("http://api.example/api/appointments/create", new ResponseCallback<String>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onSuccess(String result, long time) {
                // The reply is parsed as a JSON array of SubscribeDateBean; each entry adds its
                // format to the grid labels and its date to the submit values at the same index.
                List<SubscribeDateBean> subscribeDateBeanList = gson.fromJson(result,
                        new TypeToken<List<SubscribeDateBean>>() {
                        }.getType());
                for (int i = 0; i < subscribeDateBeanList.size(); i++) {
                    formatList.add(subscribeDateBeanList.get(i).getFormat());
                    dateList.add(subscribeDateBeanList.get(i).getDate());
                }
                // Reverses the visibility that the booked mode sets, leaving only the picker
                // shown.
                llSubscribeSuccess.setVisibility(View.GONE);
                ivSubscribeTips.setVisibility(View.GONE);
                slSubscribe.setVisibility(View.VISIBLE);
                // The adapter is built only here, so it stays null until dates load, and
                // submitAppointment checks for that.
                subscribeDateAdapter = new SubscribeAdapter(SubscribeActivity.this, formatList);
                subscribeDateGird.setNumColumns(3);
                subscribeDateGird.setAdapter(subscribeDateAdapter);
            }

            @Override public void onError(String message) {

            }
        });
    }

    public void showSubscribeTips() {
        {
            SpannableString spannableString = new SpannableString(
                    "期望上课时间: " + subscribeDatetime + "\n稍后会有课程顾问使用010-12345678座机电话与您联系。");
            // Colours alternate over the fixed offsets 0–7, 7–18, 18–29, 29–41 and 41 to the end.
            // These offsets are constants, so they do not move with the length of
            // subscribeDatetime. The colour strings are ARGB with alpha cc.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#cc343434")), 0, 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ccff806f")), 7, 18,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#cc343434")), 18, 29,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ccff806f")), 29, 41,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#cc343434")), 41,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSubscribeTips.setText(spannableString);
        }
    }

    public void submitAppointment() {
        // firstSelectedIndex returns -1 when no date is chosen, and there is no adapter when the
        // dates did not load. In both cases the user is warned and nothing is sent.
        if (subscribeDateAdapter == null || subscribeDateAdapter.firstSelectedIndex() == -1) {
            ToastHelper.showWarning(this, "请预约上课日期哟", Toast.LENGTH_SHORT, true).show();
        } else {
            HashMap<String, String> map = new HashMap<>();
            // Only the first selected grid position is sent, and its entry in dateList, not the
            // label shown, becomes start_date.
            map.put("start_date", dateList.get(subscribeDateAdapter.firstSelectedIndex()));
            httpClient.setParams(map);
            httpClient.post("http://api.example/api/appointments", new ResponseCallback<String>() {
                @Override
                public void onFailure(okhttp3.Call call, Exception e) {

                }

                @Override public void onSuccess(String result, long time) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when datetime is absent, and the catch below then only
                        // logs the error and leaves the screen as it is.
                        subscribeDatetime = jsonObject.getString("datetime");
                        if (subscribeDatetime != null) {
                            // Setting the mode to 1 and calling updateView reuses the booked-mode
                            // path, which hides the picker and fetches the appointment again
                            // instead of using this reply.
                            subscribeType = 1;
                            updateView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override public void onError(String message) {

                }
            });
        }
    }

    public void loadAppointment() {
        httpClient.getWithDialog("http://api.example/api/appointments", this,
                new ResponseCallback<String>() {

                    @Override public void onError(String message) {

                    }

                    @Override public void onFailure(okhttp3.Call call, Exception e) {

                    }

                    @Override public void onSuccess(String result, long time) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            subscribeDatetime = jsonObject.getString("datetime");

                            if (subscribeDatetime != null) {
                                // The tip text is built from subscribeDatetime, so that field is
                                // set before showSubscribeTips runs.
                                showSubscribeTips();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
