/*
 * Opens one book's score list or, for type 3, the first page of 10 scores from a second endpoint,
 * and lets the user choose or cancel each score for a class. start packs the class id, book id,
 * type, choose flag and book name into the Intent. onCreate reads them back, and setupViews picks
 * the loader by type. Choose and cancel events from the list go through onMessageEvent to
 * chooseScore or cancelScore. On success these adjust the class score count kept in AppGlobals,
 * post a ScoreSavedEvent and reload the same list. The shared httpClient gets its params through
 * setParams right before each request.
 */
package com.zalnerio.student.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.klass.model.BookScoreChooseEvent;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.score.adapter.ScoreDetailAdapter;
import com.zalnerio.student.score.bean.BookDetailBean;
import com.zalnerio.student.score.bean.ScoreDetailBean;
import com.zalnerio.student.uikit.KplCommonTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Shows the scores of one book (types 1 and 2) or, for type 3, a paged score list from another
 * endpoint. BookScoreChooseEvents from the list choose or cancel a score for klassId.
 */
public class BookDetailActivity extends BaseActivity {
    @BindView(R.id.book_detail_title)
    KplCommonTitleView bookDetailTitle;
    @BindView(R.id.score_detail_list)
    RecyclerView scoreDetailList;
    /**
     * Handed to ScoreDetailAdapter when it is built; both loaders pass their parsed lists to
     * updateItems instead of filling this one.
     */
    private ArrayList<ScoreDetailBean> scores = new ArrayList<>();
    private ArrayList<BookDetailBean> books = new ArrayList<>();
    /**
     * Read from EXTRA_IS_CHOOSE (false when absent) and passed through to the adapter.
     */
    private boolean isChoose;
    private ScoreDetailAdapter scoreAdapter;
    /**
     * 1 and 2 load one book's scores and 3 loads the paged list; the choose and cancel callbacks
     * also branch on this to reload the matching list.
     */
    private int scoreType;
    private String klassId;
    private String bookId;
    private String bookName;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen in
     * the task. The extra keys here must match the ones readIntentExtras reads.
     */
    public static void start(Context context, String klassId, String bookId, int type, boolean isChoose, String bookName) {
        Intent starter = new Intent();
        starter.setClass(context, BookDetailActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("EXTRA_KLASS_ID",klassId);
        starter.putExtra("EXTRA_BOOK_ID",bookId);
        starter.putExtra("EXTRA_TYPE",type);
        starter.putExtra("EXTRA_IS_CHOOSE",isChoose);
        starter.putExtra("EXTRA_BOOK_NAME",bookName);
        context.startActivity(starter);
    }

    private void readIntentExtras(){
        klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
        bookId = getIntent().getStringExtra("EXTRA_BOOK_ID");
        bookName = getIntent().getStringExtra("EXTRA_BOOK_NAME");
        // A missing type becomes 1 and a missing choose flag becomes false; missing strings stay
        // null.
        scoreType = getIntent().getIntExtra("EXTRA_TYPE",1);
        isChoose = getIntent().getBooleanExtra("EXTRA_IS_CHOOSE",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // Views must be bound before setupViews touches the title and list. readIntentExtras must
        // also run before it, since setupViews switches on scoreType and reads bookName.
        ButterKnife.bind(this);
        // Registration lets BookScoreChooseEvent reach this screen; onDestroy unregisters it so a
        // destroyed activity gets no more events.
        EventBus.getDefault().register(this);
        readIntentExtras();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookScoreChooseEvent event) {
        // choose true chooses the score and false cancels it. The event's score id is sent as
        // score_id.
        if(!event.isChoose()){
            cancelScore(String.valueOf(event.getScoreId()));
        }else{
            // The check uses the count before adding. At 10 the choose still goes through and
            // raises it to 11; at 11 or more the toast shows and no request is sent. Cancels are
            // never blocked.
            if(AppGlobals.getKlassScoreCount()>10){
                Toast.makeText(this,R.string.score_max_count_tips,Toast.LENGTH_SHORT).show();
            }else {
                chooseScore(String.valueOf(event.getScoreId()));
            }
        }
    }
    public void setupViews() {
        // A null or empty bookName leaves the title as it was.
        if (!TextUtils.isEmpty(bookName))
            bookDetailTitle.setTitleText(bookName);
        scoreDetailList.setHasFixedSize(true);
        scoreDetailList.setLayoutManager(new LinearLayoutManager(this));
        // Any type other than 1, 2 or 3 leaves the list without an adapter and loads nothing.
        switch (scoreType) {
            case 1:
            case 2:
                scoreAdapter = new ScoreDetailAdapter(this, scores, isChoose,bookName);
                scoreDetailList.setAdapter(scoreAdapter);
                loadScores();
                break;
            case 3:
                // For type 3 this fixed text replaces the book name title.
                bookDetailTitle.setTitleText("我上传的乐谱");
                scoreAdapter = new ScoreDetailAdapter(this, scores, isChoose,bookName);
                scoreDetailList.setAdapter(scoreAdapter);
                loadBookScores();
                break;
        }
    }

    public void loadBookScores() {
        HashMap<String, String> params = new HashMap<>();
        // This screen asks only for the first page of 10 and never requests later pages.
        params.put("page", String.valueOf(1));
        params.put("per_page","10");
        // klass_id is sent only when klassId is non-null and non-empty.
        if (klassId!=null&&!klassId.equals("")){
            params.put("klass_id",klassId);
        }
        // Params are stored on the shared httpClient, so they must be set immediately before the
        // request that needs them.
        httpClient.setParams(params);
        httpClient.get("http://api.example/api/books/list/1", new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String responseText, long timestamp) {
                try {
                    JSONObject responseobj = new JSONObject(responseText);
                    // The list sits under the scores key; getString returns that JSON array as
                    // text so Gson can parse it. The local list shadows the field of the same
                    // name.
                    String scoreArray = responseobj.getString("scores");
                    List<ScoreDetailBean> scores = gson.fromJson(scoreArray, new TypeToken<List<ScoreDetailBean>>() {
                    }.getType());
                    if (BookDetailActivity.this.scores != null) {
                        scoreAdapter.updateItems(scores);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the list keeps its earlier items.
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadScores() {
        HashMap<String, String> params = new HashMap<>();
        // bookId is sent both as a query param and in the path.
        params.put("book_id", bookId);
        if (klassId!=null&&!klassId.equals("")){
            params.put("klass_id",klassId);
        }
        httpClient.setParams(params);
        httpClient.get("http://api.example/api/books/scores/" + bookId, new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String responseText, long timestamp) {
                try {
                    // This endpoint returns a bare JSON array, unlike loadBookScores, which
                    // unwraps scores.
                    List<ScoreDetailBean> scores = gson.fromJson(responseText, new TypeToken<List<ScoreDetailBean>>() {
                    }.getType());
                    scoreAdapter.updateItems(scores);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void chooseScore(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id",klassId);
        params.put("score_id", id);
        httpClient.setParams(params);
        httpClient.post("http://api.example/api/scores/choose", new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String responseText, long timestamp) {
                try {
                    // The count changes only after the server accepts the request; a failed
                    // request leaves both the count and the list unchanged.
                    AppGlobals.setKlassScoreCount(AppGlobals.getKlassScoreCount()+1);
                    // ScoreSavedEvent tells other subscribers that the class selection changed;
                    // the reload that follows refreshes this screen's own list with the new chosen
                    // state.
                    EventBus.getDefault().post(new ScoreSavedEvent());
                    if(scoreType==3){
                        loadBookScores();
                    }else{
                        loadScores();
                    }
                    Toast.makeText(BookDetailActivity.this,"添加乐谱成功",Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void cancelScore(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id",klassId);
        params.put("score_id", id);
        httpClient.setParams(params);
        httpClient.delete("http://api.example/api/scores/cancel_choose", new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String responseText, long timestamp) {
                try {
                    // Mirrors chooseScore but lowers the count by one, which lets a later choose
                    // pass the limit check again.
                    AppGlobals.setKlassScoreCount(AppGlobals.getKlassScoreCount()-1);
                    EventBus.getDefault().post(new ScoreSavedEvent());
                    if(scoreType==3){
                        loadBookScores();
                    }else{
                        loadScores();
                    }
                    Toast.makeText(BookDetailActivity.this,"取消乐谱成功",Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
