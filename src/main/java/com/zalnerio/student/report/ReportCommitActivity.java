/*
 * Lets a student rate a class's coach and leave a written comment. start packs the class id and a
 * report bean into the intent. onCreate binds views, reads those extras, fills the coach name,
 * avatar and class header from the bean, and watches keyboard height to resize a spacer under the
 * form. Submitting requires a non-zero rating and posts the class id, rank and comment text. On a
 * server answer, success or error, it broadcasts ReportRefreshEvent so listeners reload, then
 * finishes.
 */
package com.zalnerio.student.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.bumptech.glide.Glide;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.menu.event.ReportRefreshEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.report.bean.ReportInfoBean;
import com.zalnerio.student.uikit.CircleImageView;
import com.zalnerio.student.uikit.KplCoachCommentView;
import com.zalnerio.student.uikit.KplRatingBarView;
import com.zalnerio.student.util.KeyboardHeightObserver;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ReportCommitActivity extends BaseActivity {

    @BindView(R.id.report_coach_name)
    TextView mCoachName;
    @BindView(R.id.report_klass_date)
    TextView mKlassDate;
    @BindView(R.id.report_klass_title)
    TextView mKlassTitle;

    @BindView(R.id.coach_rank_bar)
    KplRatingBarView mCoachRankBar;
    @BindView(R.id.comment_coach_btn)
    Button mCommitBtn;
    @BindView(R.id.edit_report_comment)
    KplCoachCommentView editReportComment;
    @BindView(R.id.report_coach_avatar)
    CircleImageView reportCoachAvatar;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    /**
     * Spacer inside the scroll content whose height tracks the soft keyboard; see
     * registerKeyboardListener.
     */
    @BindView(R.id.view)
    View view;

    /**
     * Both come only from the launching intent. reportInfo may be null, and every read in
     * showReportInfo checks for that.
     */
    private String klassId;
    private ReportInfoBean reportInfo;

    public static void start(Context context, String klassId, ReportInfoBean reportResponse) {
        Intent intent = new Intent();
        intent.setClass(context, ReportCommitActivity.class);
        // With CLEAR_TOP, an existing instance of this activity in the task is brought forward and
        // anything above it is closed, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These keys must match readIntentExtras, which reads the bean back with
        // getSerializableExtra.
        intent.putExtra("EXTRA_KLASS_ID", klassId);
        intent.putExtra("EXTRA_REPORT_BEAN", reportResponse);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_commit);

        // bind must come first because showReportInfo and the keyboard listener use bound views.
        // readIntentExtras must precede showReportInfo so that reportInfo is set.
        ButterKnife.bind(this);
        readIntentExtras();
        showReportInfo();
        registerKeyboardListener();
    }

    private void registerKeyboardListener () {
        KeyboardHeightObserver.register(this, new KeyboardHeightObserver.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                LinearLayout.LayoutParams linearParams =
                        (LinearLayout.LayoutParams) view.getLayoutParams();
                // The spacer is made 80 px shorter than the reported keyboard height, e.g. 800
                // gives 720. A height under 80 goes negative, and LayoutParams reads -1 as
                // MATCH_PARENT and -2 as WRAP_CONTENT.
                linearParams.height = keyboardHeight - 80;
                view.setLayoutParams(linearParams);

                // Posting defers the scroll until after the layout pass that setLayoutParams
                // triggers. Scrolling at once would use the old, shorter content height.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                LinearLayout.LayoutParams linearParams =
                        (LinearLayout.LayoutParams) view.getLayoutParams();
                // Collapsing the spacer to zero removes the extra scroll room once the keyboard is
                // gone.
                linearParams.height = 0;
                view.setLayoutParams(linearParams);
            }
        });
    }

    private void readIntentExtras() {
        klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
        reportInfo = (ReportInfoBean) getIntent().getSerializableExtra("EXTRA_REPORT_BEAN");
    }

    public void showReportInfo() {
        // Delayed by 100 ms so it runs after the first layout and returns the scroll position to
        // the top, wherever that layout left it.
        scrollview.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        }, 100);


        // Length must exceed 1 because the object key drops the first character: "/a/b.png" gives
        // key "a/b.png". A one-character path would give an empty key, so it is skipped.
        if (reportInfo != null && reportInfo.getCoach() != null && reportInfo.getCoach().getAvatar() != null
                && reportInfo.getCoach().getAvatar().length() > 1) {
            final String avatar = reportInfo.getCoach().getAvatar();
            OssManager.download(new GetObjectRequest("prd-assets", avatar.substring(1)), avatar, new OssManager.DownloadCallback() {
                @Override
                public void onDownloadComplete(final File file) {
                    // Glide loads into an ImageView on the main thread, so the load is handed
                    // there whatever thread delivers the download callback.
                    ReportCommitActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(ReportCommitActivity.this)
                                    .load(file)
                                    .into(reportCoachAvatar);
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {

                }
            });
        }




        mCoachRankBar.setRatingType(2);

        if (reportInfo != null && reportInfo.getKlass() != null) {
            // The parts are joined with single spaces, and a null part prints as "null" through
            // string concatenation.
            mKlassDate.setText(reportInfo.getKlass().getStartDate() + " " + reportInfo.getKlass().getWeek() + " " + reportInfo.getKlass().getBlockPeriod());
            mKlassTitle.setText(reportInfo.getKlass().getTitle() + " " + reportInfo.getKlass().getSorting());
        }

        if (reportInfo != null && reportInfo.getCoach() != null) {
            mCoachName.setText(reportInfo.getCoach().getName());
        }


    }

    @OnClick(R.id.comment_coach_btn)
    public void commitButtonClick() {
        // A rating index of "0" counts as no star chosen, so a toast is shown and nothing is
        // submitted.
        if (mCoachRankBar.getRatingIndex().equals("0")) {
            Toast.makeText(this, "完成老师打分才能提交评价哦", Toast.LENGTH_SHORT).show();
        } else {
            submitComment();
        }
    }

    public void submitComment(){
        // klass_id comes from the intent, rank is the rating index string, and content is the
        // comment view's text.
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id", klassId);
        params.put("rank", mCoachRankBar.getRatingIndex());
        params.put("content", editReportComment.getComment());

        // onFailure does nothing, so no event is posted and the activity stays open.
        httpClient.setParams(params).post("http://api.example/api/reports/evaluate",
                new ResponseCallback<String>() {
                    @Override
                    public void onFailure(Call call, Exception exception) {

                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A server error still posts ReportRefreshEvent and finishes, so the
                        // detail screen reloads whatever the server now holds. The server's
                        // message is shown as a toast.
                        EventBus.getDefault().post(new ReportRefreshEvent());
                        Toast.makeText(ReportCommitActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        ReportCommitActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(String response, long timestamp) {
                        EventBus.getDefault().post(new ReportRefreshEvent());
                        Toast.makeText(ReportCommitActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                        ReportCommitActivity.this.finish();

                    }
                });
    }
}
