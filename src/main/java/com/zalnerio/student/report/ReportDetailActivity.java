/*
 * Shows one class report fetched by class id. onCreate binds views, reads the id and calls
 * loadReport, which GETs the report, parses the JSON into a ReportInfoBean and passes it to
 * showReport. showReport fills the header, the student's rating of the coach (or a button to add
 * one), avatars, the voice comment, five score bars, the score list, an optional pager of edited
 * staves and a three-column gift grid. The comment button opens ReportCommitActivity, which posts
 * ReportRefreshEvent. This activity is subscribed from onStart until onDestroy, so it gets that
 * event while in the background and reloads.
 */
package com.zalnerio.student.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.bumptech.glide.Glide;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.UserApplication;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.menu.event.ReportRefreshEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.report.adapter.GiftWallAdapter;
import com.zalnerio.student.report.adapter.ScoresAdapter;
import com.zalnerio.student.report.adapter.StavePagerAdapter;
import com.zalnerio.student.report.bean.ReportInfoBean;
import com.zalnerio.student.uikit.CircleIndicator;
import com.zalnerio.student.uikit.HackyViewPager;
import com.zalnerio.student.uikit.KplEmptyView;
import com.zalnerio.student.uikit.KplPlayVoiceButtonS;
import com.zalnerio.student.uikit.KplRatingBarView;
import com.zalnerio.student.uikit.KplShadeImageView;
import com.zalnerio.student.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportDetailActivity extends BaseActivity {
    @BindView(R.id.report_klass_date)
    TextView reportKlassDate;
    @BindView(R.id.report_klass_title)
    TextView reportKlassTitle;
    @BindView(R.id.report_klass_coach)
    TextView reportKlassCoach;
    @BindView(R.id.report_student_name)
    TextView reportStudentName;
    @BindView(R.id.report_coach_avatar)
    KplShadeImageView reportCoachAvatar;
    @BindView(R.id.report_student_avatar)
    KplShadeImageView reportStudentAvatar;
    @BindView(R.id.scores_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.comment_coach_btn)
    TextView commentCoachBtn;
    @BindView(R.id.voice_comment_btn)
    KplPlayVoiceButtonS mVoiceCommentBtn;
    @BindView(R.id.class_rank_bar)
    KplRatingBarView mClassRankBar;
    @BindView(R.id.note_rank_bar)
    KplRatingBarView mNoteRankBar;
    @BindView(R.id.rhythm_rank_bar)
    KplRatingBarView mRhythmRankBar;
    @BindView(R.id.coherence_rank_bar)
    KplRatingBarView mCoherenceRankBar;
    @BindView(R.id.hand_shapes_rank_bar)
    KplRatingBarView mHandShapesRankBar;
    @BindView(R.id.reporting_coach_avatar)
    KplShadeImageView reportingCoachAvatar;
    @BindView(R.id.comment_coach_rank)
    KplRatingBarView commentCoachRank;
    @BindView(R.id.comment_coach_text)
    TextView commentCoachText;
    @BindView(R.id.comment_coach_name)
    TextView commentCoachName;
    @BindView(R.id.rl_stave_edited)
    RelativeLayout mRlStaveEdited;
    @BindView(R.id.rl_stave_gift)
    RelativeLayout mRlStaveGift;
    @BindView(R.id.gift_recyclerView)
    RecyclerView mGiftRecyclerView;
    @BindView(R.id.viewpager_scores)
    HackyViewPager mViewpagerScores;
    @BindView(R.id.indicator_scores)
    CircleIndicator mIndicatorScores;
    @BindView(R.id.empty_klass_score)
    KplEmptyView emptyKlassScore;
    @BindView(R.id.empty_klass_gift)
    KplEmptyView emptyKlassGift;
    @BindView(R.id.fl_coach_comment)
    FrameLayout flCoachComment;
    @BindView(R.id.ll_coach_comment)
    LinearLayout llCoachComment;

    /**
     * Both adapters are built inside showReport, so each reload replaces them.
     */
    private ScoresAdapter scoreAdapter;
    private StavePagerAdapter scorePagerAdapter;

    private String klassId;
    /**
     * Null until the first successful load. It is replaced on each reload and read by showReport
     * and commentClick.
     */
    private ReportInfoBean reportInfo;

    public static void start(Context context, String klassId) {
        Intent intent = new Intent();
        intent.setClass(context, ReportDetailActivity.class);
        // CLEAR_TOP brings an existing instance forward and closes the screens above it rather
        // than opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KLASS_ID", klassId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);

        ButterKnife.bind(this);
        // klassId must be read before loadReport builds the request URL from it.
        readIntentExtras();
        loadReport();
    }

    private void readIntentExtras() {
        klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
    }

    @OnClick(R.id.comment_coach_btn)
    public void commentClick() {
        // reportInfo is still null if the report has not loaded yet.
        // ReportCommitActivity.showReportInfo checks for null before reading it.
        ReportCommitActivity.start(ReportDetailActivity.this, klassId, reportInfo);
    }

    public void showReport() {
        // A non-empty evaluate_rank means the student has already rated the coach, so the stored
        // rating and text are shown read-only and the comment button is hidden. An empty value
        // shows only the button.
        if (!reportInfo.getKlass().getEvaluate_rank().equals("")) {
            flCoachComment.setVisibility(View.VISIBLE);
            llCoachComment.setVisibility(View.VISIBLE);
            commentCoachBtn.setVisibility(View.GONE);
            commentCoachRank.disableStars();
            // Inside this branch the rank is non-empty, so parseInt runs, e.g. "4" gives index 4.
            // A non-numeric value would throw NumberFormatException.
            commentCoachRank.setRatingIndex(reportInfo.getKlass().getEvaluate_rank().equals("") ? 0 : Integer.parseInt(reportInfo.getKlass().getEvaluate_rank()));
            commentCoachText.setText(reportInfo.getKlass().getEvaluate_content().equals("") ? "" : reportInfo.getKlass().getEvaluate_content());
        } else {
            flCoachComment.setVisibility(View.GONE);
            llCoachComment.setVisibility(View.GONE);
            commentCoachBtn.setVisibility(View.VISIBLE);
        }




        // Unlike the commit screen, this passes the date through ImageLoader.formatDate. The parts
        // are joined with single spaces.
        reportKlassDate.setText(ImageLoader.formatDate(reportInfo.getKlass().getStartDate()) + " " + reportInfo.getKlass().getWeek() + " " + reportInfo.getKlass().getBlockPeriod());
        reportKlassTitle.setText(reportInfo.getKlass().getTitle() + " " + reportInfo.getKlass().getSorting());
        reportKlassCoach.setText(reportInfo.getCoach().getName());

        commentCoachName.setText(reportInfo.getCoach().getName());
        reportStudentName.setText(reportInfo.getStudent().getName());

        // Same path rule as the commit screen: the leading character is dropped to form the object
        // key, so paths of length 0 or 1 are skipped.
        if (reportInfo.getCoach().getAvatar() != null && reportInfo.getCoach().getAvatar().length() > 1) {
            final String avatar = reportInfo.getCoach().getAvatar();
            OssManager.download(new GetObjectRequest("prd-assets", avatar.substring(1)), avatar, new OssManager.DownloadCallback() {
                @Override
                public void onDownloadComplete(final File file) {
                    ReportDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Glide refuses a destroyed activity; the user may have left by now.
                            if (isDestroyed()) {
                                return;
                            }
                            Glide.with(ReportDetailActivity.this)
                                    .load(file)
                                    .into(reportCoachAvatar);
                            // Visibility was set earlier in this same showReport call, so the
                            // second avatar loads only when a coach rating is shown.
                            if (flCoachComment.getVisibility() == View.VISIBLE) {
                                Glide.with(ReportDetailActivity.this)
                                        .load(file)
                                        .into(reportingCoachAvatar);
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {

                }
            });
        }

        if (reportInfo.getStudent().getAvatar() != null && reportInfo.getStudent().getAvatar().length() > 1) {
            final String avatar = reportInfo.getStudent().getAvatar();
            OssManager.download(new GetObjectRequest("prd-assets", avatar.substring(1)), avatar, new OssManager.DownloadCallback() {
                @Override
                public void onDownloadComplete(final File file) {
                    ReportDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request is bound to the application context, so it does not
                            // follow this activity's lifecycle and needs no isDestroyed check.
                            Glide.with(UserApplication.getAppContext())
                                    .load(file)
                                    .into(reportStudentAvatar);
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {

                }
            });
        }

        //课后语音
        mVoiceCommentBtn.setCloseBtn(View.GONE);
        // isEmpty covers both null and "", and in either case the button gets no file.
        if (!TextUtils.isEmpty(reportInfo.getKlass().getVoice_comment())) {
            mVoiceCommentBtn.setVoiceFilePath(reportInfo.getKlass().getVoice_comment());
        }

        //课堂分数
        mClassRankBar.setRatingTitle(R.string.report_class_rank_text);
        // Each of the five bars gets its title, then the score from the bean, then disableStars,
        // in that order.
        mClassRankBar.setRatingIndex(reportInfo.getKlass().getClass_rank());
        mClassRankBar.disableStars();

        mNoteRankBar.setRatingTitle(R.string.report_note_rank_text);
        mNoteRankBar.setRatingIndex(reportInfo.getKlass().getNote_rank());
        mNoteRankBar.disableStars();

        mRhythmRankBar.setRatingTitle(R.string.report_rhythm_rank_text);
        mRhythmRankBar.setRatingIndex(reportInfo.getKlass().getRhythm_rank());
        mRhythmRankBar.disableStars();

        mCoherenceRankBar.setRatingTitle(R.string.report_coherence_rank_text);
        mCoherenceRankBar.setRatingIndex(reportInfo.getKlass().getCoherence_rank());
        mCoherenceRankBar.disableStars();

        mHandShapesRankBar.setRatingTitle(R.string.report_handShapes_rank_text);
        mHandShapesRankBar.setRatingIndex(reportInfo.getKlass().getHand_shapes_rank());
        mHandShapesRankBar.disableStars();

        //课堂五线谱

        mRecyclerView.setHasFixedSize(true);

        // With vertical scrolling switched off, the list never scrolls itself and vertical drags
        // go to the enclosing layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);


        // getScores feeds this plain list; the edited staves below come from a separate string.
        scoreAdapter = new ScoresAdapter(this, reportInfo.getScores());
        mRecyclerView.setAdapter(scoreAdapter);
        //课堂五线谱-编辑版
        ArrayList<String> scores = parseEditedScores(reportInfo);
        // Only when edited staves exist does the code fix the container at 500 dp (converted to
        // pixels by ScreenUtil.dp2px), hide the empty view, and fill the pager and indicator.
        // Otherwise the empty view keeps its layout visibility and no pager adapter is set.
        if (scores.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(500.0F));
            mRlStaveEdited.setLayoutParams(params);

            emptyKlassScore.setVisibility(View.GONE);
            scorePagerAdapter = new StavePagerAdapter(this, scores, "");
            mViewpagerScores.setAdapter(scorePagerAdapter);
            mIndicatorScores.setViewPager(mViewpagerScores);
        }

        //礼物墙
        mGiftRecyclerView.setHasFixedSize(true);

        // Three columns, so seven gifts, for example, lay out as rows of 3, 3 and 1. Vertical
        // scrolling is off, as for the score list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mGiftRecyclerView.setLayoutManager(gridLayoutManager);
        GiftWallAdapter giftWallAdapter = new GiftWallAdapter(this, reportInfo.getAnimations());
        mGiftRecyclerView.setAdapter(giftWallAdapter);

        // The empty-gift view is hidden only when there is at least one animation; with none it
        // stays as the layout set it.
        if (reportInfo.getAnimations().size() > 0) {
            emptyKlassGift.setVisibility(View.GONE);
        }

    }

    /**
     * Splits score_edited on ";" into one entry per stave, e.g. "a.png;b.png" gives two entries.
     * String.split drops trailing empty pieces, so "a;b;" also gives two, while a leading ";"
     * keeps an empty first entry. The list stays empty unless getScores is non-null and
     * score_edited is longer than one character.
     */
    public ArrayList<String> parseEditedScores(ReportInfoBean reportInfo) {
        ArrayList<String> scores = new ArrayList<>();
        if (reportInfo.getScores() != null && reportInfo.getKlass().getScore_edited().length() > 1) {
            scores.addAll(Arrays.asList(reportInfo.getKlass().getScore_edited().split(";")));
        }
        return scores;
    }

    public void loadReport() {
        // The URL is the reports path with the class id appended.
        httpClient.getWithDialog("http://api.example/api/reports/" + klassId, ReportDetailActivity.this, new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception exception) {

            }

            // Neither a failure nor a server error changes the screen, so any report already shown
            // stays.
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSuccess(String response, long timestamp) {
                reportInfo = gson.fromJson(response, ReportInfoBean.class);
                // gson.fromJson returns null for empty input, so showReport runs only when a bean
                // was parsed.
                if (reportInfo != null) {
                    showReport();
                }

            }
        });
    }

    /**
     * Delivered on the main thread, because loadReport starts the request whose result updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReportRefreshEvent event) {
        loadReport();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws when an already
        // registered subscriber registers again, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped so audio does not outlive the screen. Unregistering here pairs with
        // the register call in onStart.
        mVoiceCommentBtn.stopPlayback();
        EventBus.getDefault().unregister(this);
    }
}
