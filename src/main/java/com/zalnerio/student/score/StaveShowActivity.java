/*
 * Shows a score's page images full screen with a close button on each page, plus a voice clip when
 * an audio path exists. start packs the paths, score id and audio path into the intent, and
 * loadExtras reads them back in onCreate. An empty score id shows the intent's paths at once.
 * Otherwise loadScore fetches the score, and its images and audio replace the intent's before
 * setupViews builds the pager. There is no title bar, so the close button on each page is how the
 * screen is left.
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
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.score.adapter.StavePagerAdapter;
import com.zalnerio.student.score.bean.ScoresDetailBean;
import com.zalnerio.student.uikit.CircleIndicator;
import com.zalnerio.student.uikit.KplPlayScoreVoiceButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class StaveShowActivity extends BaseActivity {

    @BindView(R.id.viewpager_default)
    ViewPager pager;
    @BindView(R.id.indicator_default)
    CircleIndicator indicator;
    @BindView(R.id.voice_comment_btn)
    KplPlayScoreVoiceButton mVoiceCommentBtn;

    private ArrayList<String> stavePaths;
    private String voiceFilePath;
    private String scoreId;
    private boolean isChoose;
    private StavePagerAdapter pagerAdapter;

    /**
     * Sets no EXTRA_IS_CHOOSE, so loadExtras reads false.
     */
    public static void start(Context context, ArrayList<String> stavePaths, String scoreId, String voiceFilePath) {
        Intent intent = new Intent();
        intent.setClass(context, StaveShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("EXTRA_STAVE_PATH", stavePaths);
        intent.putExtra("EXTRA_SCORE_ID", scoreId);
        intent.putExtra("EXTRA_VOICE_FILEPATH", voiceFilePath);
        context.startActivity(intent);
    }

    private void loadExtras() {
        stavePaths = getIntent().getStringArrayListExtra("EXTRA_STAVE_PATH");
        scoreId = getIntent().getStringExtra("EXTRA_SCORE_ID");
        voiceFilePath = getIntent().getStringExtra("EXTRA_VOICE_FILEPATH");
        isChoose = getIntent().getBooleanExtra("EXTRA_IS_CHOOSE", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stave_show);
        ButterKnife.bind(this);
        loadExtras();
        // Kept hidden until setupViews knows whether there is audio.
        mVoiceCommentBtn.setVisibility(View.GONE);
        if (TextUtils.isEmpty(scoreId)) {
            setupViews();
        } else {
            loadScore();
        }
    }

    private void loadScore() {
        // The id is appended to the path as it is, through the inherited httpClient and gson.
        httpClient.get("http://api.example/api/scores/" + scoreId, new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String raw) {

            }

            @Override
            public void onSuccess(String data, long timestamp) {
                // Any exception while parsing the reply or building views is caught here, and the
                // screen then stays as onCreate left it, with no pages.
                try {
                    ScoresDetailBean bean = gson.fromJson(data, ScoresDetailBean.class);
                    stavePaths = parseImages(bean);
                    voiceFilePath = bean.getAudio();
                    setupViews();
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Same rule as StaveDetailActivity: "a;b" gives [a, b], while a null bean or an image field of
     * at most one character gives an empty list.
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
        // true puts a close button on each page; a tap finishes this activity, since it is a
        // BaseActivity.
        pagerAdapter = new StavePagerAdapter(this, stavePaths, true);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        // An empty or null path keeps the voice button hidden. Otherwise the button is shown with
        // its own close control hidden.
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
        // Playback stops before super.onDestroy, so the clip ends with the screen.
        mVoiceCommentBtn.stopPlayback();
        super.onDestroy();
    }
}
