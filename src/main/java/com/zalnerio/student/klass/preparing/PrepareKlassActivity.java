/*
 * Shows the preparation screen for one class. It reads the class id from the launch intent,
 * fetches that class's record as JSON and binds the title, time, coach name, coach avatar, saved
 * comment and score list. The score list is a non-scrolling RecyclerView fed through
 * ScoreListAdapter. EventBus events for a saved or deleted score lead to a fresh fetch; a delete
 * is posted to the server first. A typed comment is posted back to the same class URL. A keyboard
 * observer grows a spacer view so the scroll view can bring the bottom content above the keyboard.
 */
package com.zalnerio.student.klass.preparing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.bumptech.glide.Glide;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.klass.adapter.ScoreListAdapter;
import com.zalnerio.student.klass.bean.PreparingBean;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.klass.model.DeleteScoreEvent;
import com.zalnerio.student.network.HttpApi;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.CircleImageView;
import com.zalnerio.student.uikit.KplKlassCommentView;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.util.KeyboardHeightObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrepareKlassActivity extends BaseActivity {
    @BindView(R.id.prepare_coach_avatar) CircleImageView prepareCoachAvatar;
    @BindView(R.id.prepare_coach_name) TextView prepareCoachName;
    @BindView(R.id.prepare_klass_title) TextView prepareKlassTitle;
    @BindView(R.id.prepare_klass_time) TextView prepareKlassTime;
    @BindView(R.id.scores_recyclerView) RecyclerView scoresRecyclerView;
    @BindView(R.id.edit_prepare_comment) KplKlassCommentView editPrepareComment;
    @BindView(R.id.mScrollView) ScrollView mScrollView;
    /**
     * Spacer at the bottom of the scroll content whose height follows the keyboard height; it is 0
     * while the keyboard is hidden.
     */
    @BindView(R.id.view) View view;
    /**
     * Set once in onCreate from the launch extra and used in every request URL and both
     * score-picker launches; it is null if the extra was missing.
     */
    private String klassId;
    /**
     * Handed to ScoreListAdapter in initViews; later updates go through adapter.clearScores and
     * addScores rather than through this field.
     */
    private List<PreparingBean.Score> scores = new ArrayList<>();
    private ScoreListAdapter adapter;

    /**
     * The extra key must match the one read in readKlassIdFromIntent. FLAG_ACTIVITY_CLEAR_TOP
     * clears any activities above an existing instance in the task instead of stacking them.
     */
    public static void start(Context activity, String klassId) {
        Intent intent = new Intent();
        intent.setClass(activity, PrepareKlassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KLASS_ID", klassId);
        activity.startActivity(intent);
    }

    private void readKlassIdFromIntent() {
        this.klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
    }

    /**
     * Order matters: views are bound before initViews uses them, klassId is read before
     * loadPreparing builds its URL, and EventBus is registered before any score event can arrive,
     * because events posted before registration are not delivered here.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_klass);
        ButterKnife.bind(this);
        readKlassIdFromIntent();
        initViews();
        EventBus.getDefault().register(this);
        loadPreparing();
        setupKeyboardListener();
    }

    private void setupKeyboardListener() {
        KeyboardHeightObserver.register(this, new KeyboardHeightObserver.KeyboardHeightListener() {
            @Override public void onKeyboardShown(final int keyBoardHeight) {
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) view.getLayoutParams();
                // Example: with a keyboard 800 px tall, the spacer becomes 720 px, since 80 px is
                // subtracted.
                params.height= keyBoardHeight-80;
                view.setLayoutParams(params);
                // Posting the scroll queues it on the main thread to run after this callback
                // returns, giving the new spacer height a chance to be laid out before scrolling
                // to the bottom.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override public void onKeyboardHidden(int keyBoardHeight) {
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) view.getLayoutParams();
                params.height= 0;
                view.setLayoutParams(params);
            }
        });
    }

    public void initViews() {
        // Saving in the comment view sends the text straight to the server through submitComment.
        editPrepareComment.setOnSaveListener(new KplKlassCommentView.OnCommentSaveListener() {
            @Override public void onSave(String text) {
                submitComment(text);
            }
        });
        scoresRecyclerView.setHasFixedSize(true);
        // Vertical scrolling is turned off so that the outer ScrollView does all the scrolling and
        // the list shows every row.
        scoresRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new ScoreListAdapter(this, scores);
        scoresRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        scoresRecyclerView.setAdapter(adapter);
    }

    /**
     * Assumes getKlass() and getCoach() are non-null. The time line joins the formatted start
     * date, the week and the block period, separated by spaces.
     */
    public void bindPreparing(PreparingBean preparingBean) {
        prepareKlassTitle.setText(preparingBean.getKlass().getTitle() + " " + preparingBean.getKlass().getSorting());
        prepareKlassTime.setText(ImageLoader.formatDate(preparingBean.getKlass().getStartDate()) + " " + preparingBean.getKlass().getWeek() + " " + preparingBean.getKlass().getBlockPeriod());
        prepareCoachName.setText(preparingBean.getCoach().getName());
        // The length check above 1 guards substring(1), which drops the first character to form
        // the object key; for example, "/a/b.png" becomes key "a/b.png". The full avatar string is
        // passed as the second argument.
        if (preparingBean.getCoach().getAvatar() != null && preparingBean.getCoach().getAvatar().length() > 1) {
            String avatar = preparingBean.getCoach().getAvatar();
            OssManager.download(new GetObjectRequest("example-bucket", avatar.substring(1)),
                    avatar, new OssManager.DownloadCallback() {
                        @Override public void onDownloadComplete(final File imagePath) {
                            // The download callback may arrive off the main thread. Glide and the
                            // avatar view are only touched on the UI thread, and not once the
                            // screen is destroyed (Glide refuses a destroyed activity).
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    if (!isDestroyed()) {
                                        Glide.with(PrepareKlassActivity.this).load(imagePath).into(prepareCoachAvatar);
                                    }
                                }
                            });
                        }

                        // A failed download leaves whatever image the avatar view already shows.
                        @Override public void onDownloadFailed() {

                        }
                    });
        }
        // A null or empty comment leaves the comment view's current text untouched, so a refetch
        // does not clear a comment already shown.
        if (preparingBean.getKlass().getComment() != null && preparingBean.getKlass().getComment().length() > 0) {
            editPrepareComment.setComment(preparingBean.getKlass().getComment());
        }
        // Clearing before adding makes each refetch replace the list instead of appending to it;
        // the new count is also stored in AppGlobals.
        adapter.clearScores();
        adapter.addScores(preparingBean.getScores());
        AppGlobals.setKlassScoreCount(preparingBean.getScores().size());
    }

    /**
     * Both score pickers receive the same klassId. A score saved there comes back through
     * ScoreSavedEvent.
     */
    @OnClick(R.id.tv_our_score) public void ourScores() {
        LibraryScoreActivity.start(PrepareKlassActivity.this, klassId);
        AnalyticsTracker.trackPrepareLibrarySelect();
    }

    @OnClick(R.id.tv_my_score) public void localScores() {
        LocalScoreActivity.start(PrepareKlassActivity.this, klassId);
        AnalyticsTracker.trackPrepareUpload();
    }

    /**
     * Pairs with the register call in onCreate, so a destroyed screen no longer receives score
     * events.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every saved score leads to a full refetch instead of a local insert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(ScoreSavedEvent event) {
        loadPreparing();
    }

    /**
     * The event carries the klass score id of the score to remove.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteScoreEvent event) {
        // The row is not removed locally; deleteScore refetches after the server confirms.
        deleteScore(event.getKlassScoreId());
    }

    /**
     * A GET for the class record. Failures and server errors are ignored silently, and a null
     * parse result is skipped. gson is not declared in this class, so it comes from BaseActivity.
     */
    public void loadPreparing() {
        HttpApi.get("https://api.example/api/klasses/" + klassId, this, new ResponseCallback<String>() {
            @Override public void onFailure(Call call, Exception e) {

            }

            @Override public void onError(String errorText) {

            }

            @Override public void onSuccess(String content, long timestamp) {
                PreparingBean preparingBean = gson.fromJson(content, PreparingBean.class);
                if (preparingBean != null) {
                    bindPreparing(preparingBean);
                }
            }
        });
    }

    /**
     * Posts the comment to the same URL that loadPreparing reads. Only success gives feedback, as
     * a toast; failures are silent.
     */
    public void submitComment(String comment) {
        HashMap<String, String> params = new HashMap<>();
        params.put("comment", comment);
        HttpApi
                .post(params)
                .send("https://api.example/api/klasses/" + klassId, new ResponseCallback<String>() {
                    @Override public void onFailure(Call call, Exception e) {

                    }

                    @Override public void onError(String errorText) {

                    }

                    @Override public void onSuccess(String content, long timestamp) {
                        Toast.makeText(PrepareKlassActivity.this, "添加课程要求成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * On success it shows a toast and refetches the class so the list matches the server. A server
     * error shows its text, and a network failure is ignored.
     */
    public void deleteScore(String klassScoreId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_score_id", klassScoreId);
        HttpApi.post(params).send("https://api.example/api/scores/remove", new ResponseCallback<String>() {
            @Override public void onFailure(Call call, Exception e) {

            }

            @Override public void onError(String errorText) {
                Toast.makeText(PrepareKlassActivity.this, errorText, Toast.LENGTH_SHORT).show();
            }

            @Override public void onSuccess(String content, long timestamp) {
                Toast.makeText(PrepareKlassActivity.this, R.string.scores_delete_tips, Toast.LENGTH_SHORT).show();
                loadPreparing();
            }
        });
    }
}
