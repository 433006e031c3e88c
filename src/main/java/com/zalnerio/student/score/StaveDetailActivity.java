/*
 * Shows a score as swipeable page images with an optional voice clip, and in choose mode adds a
 * title action that posts a BookScoreChooseEvent. The static starters pack the image paths, score
 * id, audio path, book name and choose flag into the intent, and onCreate reads them back through
 * loadExtras. An empty score id shows the intent's paths directly. Otherwise loadScore fetches the
 * score and replaces the paths and audio before setupViews builds the pages. The voice button
 * stays hidden until setupViews finds an audio path, and onDestroy stops its playback.
 */
package com.zalnerio.student.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.klass.model.BookScoreChooseEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.score.adapter.StavePagerAdapter;
import com.zalnerio.student.score.bean.ScoresDetailBean;
import com.zalnerio.student.uikit.CircleIndicator;
import com.zalnerio.student.uikit.KplCommonTitleView;
import com.zalnerio.student.uikit.KplPlayScoreVoiceButton;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class StaveDetailActivity extends BaseActivity {

    @BindView(R.id.stave_title)
    KplCommonTitleView staveTitle;
    @BindView(R.id.viewpager_default)
    ViewPager pager;
    @BindView(R.id.indicator_default)
    CircleIndicator indicator;
    @BindView(R.id.voice_comment_btn)
    KplPlayScoreVoiceButton mVoiceCommentBtn;

    /**
     * Image paths, one pager page each; replaced by the fetched list when a score id is given.
     */
    private ArrayList<String> stavePaths;
    private String voiceFilePath;
    private String bookName;
    private String scoreId;
    /**
     * Comes from EXTRA_IS_CHOOSE and defaults to false, so only startForChoose called with true
     * turns on the save action.
     */
    private boolean isChoose;
    private StavePagerAdapter pagerAdapter;

    public static void start(Context context, ArrayList<String> stavePaths, String scoreId, String voiceFilePath, String bookName) {
        Intent intent = new Intent();
        intent.setClass(context, StaveDetailActivity.class);
        // If an instance of this activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP clears
        // the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("EXTRA_STAVE_PATH", stavePaths);
        intent.putExtra("EXTRA_VOICE_FILEPATH", voiceFilePath);
        intent.putExtra("EXTRA_BOOK_NAME", bookName);
        intent.putExtra("EXTRA_SCORE_ID", scoreId);
        context.startActivity(intent);
    }

    /**
     * Takes the same extras as start plus EXTRA_IS_CHOOSE, which start leaves out.
     */
    public static void startForChoose(Context context, ArrayList<String> stavePaths, String scoreId, boolean isChoose, String voiceFilePath, String bookName) {
        Intent intent = new Intent();
        intent.setClass(context, StaveDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("EXTRA_STAVE_PATH", stavePaths);
        intent.putExtra("EXTRA_SCORE_ID", scoreId);
        intent.putExtra("EXTRA_IS_CHOOSE", isChoose);
        intent.putExtra("EXTRA_VOICE_FILEPATH", voiceFilePath);
        intent.putExtra("EXTRA_BOOK_NAME", bookName);
        context.startActivity(intent);
    }

    private void loadExtras() {
        stavePaths = getIntent().getStringArrayListExtra("EXTRA_STAVE_PATH");
        scoreId = getIntent().getStringExtra("EXTRA_SCORE_ID");
        voiceFilePath = getIntent().getStringExtra("EXTRA_VOICE_FILEPATH");
        bookName = getIntent().getStringExtra("EXTRA_BOOK_NAME");
        isChoose = getIntent().getBooleanExtra("EXTRA_IS_CHOOSE", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stave_detail);
        ButterKnife.bind(this);
        loadExtras();
        // Hidden before any data is known, so the button does not show while the score loads;
        // setupViews shows it again only when there is an audio path.
        mVoiceCommentBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bookName)) {
            staveTitle.setTitleText(bookName);
        }

        // An empty id means the intent already carries the paths; a non-empty id makes the server
        // the source of both images and audio.
        if (TextUtils.isEmpty(scoreId)) {
            setupViews();
        } else {
            loadScore();
        }
    }

    private void loadScore() {
        // The id is appended to the path as it is; httpClient and gson are not declared here, so
        // they come from BaseActivity.
        httpClient.getWithDialog("http://api.example/api/scores/" + scoreId, this, new ResponseCallback<String>() {

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String raw) {

            }

            @Override
            public void onSuccess(String data, long timestamp) {
                ScoresDetailBean bean = gson.fromJson(data, ScoresDetailBean.class);
                // The server's images and audio replace whatever the intent carried.
                stavePaths = parseImages(bean);
                voiceFilePath = bean.getAudio();
                setupViews();
            }
        });
    }

    /**
     * Splits the semicolon-separated image field into paths, e.g. "a.png;b.png" gives [a.png,
     * b.png], and a trailing ";" adds no empty entry. A null bean, or an image field of one
     * character or less, gives an empty list, and the pager then has no pages.
     */
    public ArrayList<String> parseImages(ScoresDetailBean scoresDetailBean) {
        ArrayList<String> lists = new ArrayList<>();
        if (scoresDetailBean != null && scoresDetailBean.getImage().length() > 1) {
            List<String> temps = Arrays.asList(scoresDetailBean.getImage().split(";"));
            lists.addAll(temps);
        }
        return lists;
    }


    public void setupViews() {
        if (isChoose) {
            staveTitle.setTitleRightText("保存");
            staveTitle.setOnRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag posted here is always true, because this listener is only set when
                    // isChoose holds.
                    EventBus.getDefault().post(new BookScoreChooseEvent(scoreId, isChoose));
                }
            });
        }

        // false hides the close button on every page.
        pagerAdapter = new StavePagerAdapter(this, stavePaths, false);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        if (TextUtils.isEmpty(voiceFilePath)) {
            mVoiceCommentBtn.setVisibility(View.GONE);
        } else {
            mVoiceCommentBtn.setVisibility(View.VISIBLE);
            mVoiceCommentBtn.setCloseBtn(View.GONE);
            mVoiceCommentBtn.setVoiceFilePath(voiceFilePath);
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy, so the clip does not outlive the screen.
        mVoiceCommentBtn.stopPlayback();
        super.onDestroy();
    }

}
