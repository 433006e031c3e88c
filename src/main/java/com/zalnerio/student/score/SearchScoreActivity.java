/*
 * Searches a class's books and scores as the user types, shows the results in two tabbed lists and
 * keeps a comma-joined search history in preferences. Each text change goes through searchWatcher
 * to SearchDebouncer, which waits 500 ms after the last change and then calls onQuery, firing
 * searchBooks and searchScores together. Each response replaces its result list and may switch
 * currentTab. It then calls refreshVisibility to choose between the result lists and the empty
 * view, and a query with results is appended to the history. Picked history terms arrive as
 * SearchTermPickedEvent and refill the box, and score choose or cancel taps arrive as
 * SearchScoreChooseEvent.
 */
package com.zalnerio.student.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;
import com.zalnerio.student.klass.model.SearchScoreChooseEvent;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.menu.adapter.ScoreListAdapter;
import com.zalnerio.student.menu.bean.BookBean;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.score.adapter.ScoreSearchAdapter;
import com.zalnerio.student.score.adapter.SearchHistoryAdapter;
import com.zalnerio.student.score.bean.ScoreSearchBean;
import com.zalnerio.student.score.holder.SearchTermPickedEvent;
import com.zalnerio.student.uikit.KplSearchTabView;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SearchScoreActivity extends BaseActivity {
    /**
     * Collapses rapid text changes into one query. Each scheduleSearch stores the text and
     * restarts a 500 ms timer on the handler, and only when the timer fires does dispatch pass the
     * latest stored text to the listener. Example: typing a, ab and abc 200 ms apart yields a
     * single onQuery("abc") 500 ms after the last key.
     */
    public static class SearchDebouncer implements WeakHandler.MessageCallback {
        private QueryListener listener;
        private DebounceTask searchTask = new DebounceTask();

        public static interface QueryListener {
            void onQuery(String query);
        }

        private class DebounceTask implements Runnable {

            @Override
            public void run() {
                // The message's what value is never read; the message only carries the signal
                // through the handler's looper.
                handler.sendEmptyMessage(1);
            }
        }

        private String pendingQuery;
        private int delayMillis = 500;

        private void scheduleSearch(String query) {
            pendingQuery = query;
            if (searchTask != null) {
                // Removing the queued task restarts the delay, so only the last call within 500 ms
                // reaches the listener.
                handler.removeCallbacks(searchTask); // Remove any pending search calls
            }
            handler.postDelayed(searchTask, delayMillis);
        }

        public void setListener(QueryListener listener) {
            this.listener = listener;
        }

        /**
         * Both posting and delivery go through this handler; with the main looper the listener
         * runs on the UI thread.
         */
        private WeakHandler handler;

        public SearchDebouncer(Looper looper) {
            handler = new WeakHandler(looper, this);
        }

        @Override
        public void dispatch(Message msg) {
            // pendingQuery is read at delivery time, so the listener gets the text of the latest
            // scheduleSearch.
            if (listener != null) {
                listener.onQuery(pendingQuery);
            }
        }

    }

    /**
     * Holds its callback through a WeakReference so queued messages do not keep it reachable; once
     * the callback is collected, messages are dropped. The private constructor is still callable
     * from SearchDebouncer because both are nested in the same outer class.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<MessageCallback> listenerRef;

        private WeakHandler(Looper looper, MessageCallback listener) {
            super(looper);
            this.listenerRef = new WeakReference<MessageCallback>(listener);
        }

        public interface MessageCallback {
            void dispatch(Message msg);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCallback listener = listenerRef.get();
            if (listener != null) {
                listener.dispatch(msg);
            }
        }
    }
    @BindView(R.id.history_list)
    RecyclerView historyList;
    @BindView(R.id.score_search)
    ClearableEditTextWithIcon mScoreSearch;
    @BindView(R.id.search_tab)
    KplSearchTabView searchTabs;
    @BindView(R.id.search_book_list)
    RecyclerView searchBookList;
    @BindView(R.id.search_score_list)
    RecyclerView searchScoreList;
    @BindView(R.id.search_empty)
    LinearLayout searchEmpty;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.tab_line)
    View tabLine;
    /**
     * Tab indexes: 0 is the book list and 1 the score list. onTabSelected stores the picked index
     * in currentTab, which is compared against these.
     */
    private static int TAB_BOOK = 0;
    private static int TAB_SCORE = 1;
    private String klassId;

    private ScoreListAdapter bookAdapter;
    private ScoreSearchAdapter scoreAdapter;
    private SearchHistoryAdapter historyAdapter;
    private boolean isChoose;

    private SearchDebouncer searchDebouncer;
    /**
     * searchBooks clears whatever list this field points to, and the response then reassigns it to
     * the list Gson returns.
     */
    private List<BookBean> bookResults = new ArrayList<>();
    private List<ScoreSearchBean> scoreResults = new ArrayList<>();
    private String[] tabTitles = {"教材", "乐谱"};
    /**
     * Each search response with results sets this (books with 0, scores with 1), so the last
     * reply with results decides the tab.
     */
    private int currentTab = TAB_BOOK;

    public static void start(Context context, String klassId, boolean isChoose) {
        Intent starter = new Intent();
        starter.setClass(context, SearchScoreActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("EXTRA_IS_CHOOSE", isChoose);
        starter.putExtra("EXTRA_KLASS_ID", klassId);
        context.startActivity(starter);
    }

    private void readIntentExtras() {
        isChoose = getIntent().getBooleanExtra("EXTRA_IS_CHOOSE", false);
        klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_score);
        // Registration lets SearchTermPickedEvent and SearchScoreChooseEvent reach this screen
        // until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        readIntentExtras();
        initSearchInput();
        initResultLists();
        updateResultVisibility(false);
        // Re-shows the book list that updateResultVisibility(false) just hid, while searchEmpty
        // stays visible.
        searchBookList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchTermPickedEvent event) {
        // setText fires searchWatcher, so a SearchTermPickedEvent also schedules a search for the new
        // text. The cursor is then moved to the end.
        mScoreSearch.setText(event.getTerm());
        mScoreSearch.setSelection(mScoreSearch.getText().length());

    }

    /*
    @desc init search input
     */
    public void initSearchInput() {
        // Built on the main looper, so onQuery and both searches start on the UI thread.
        searchDebouncer = new SearchDebouncer(getMainLooper());
        searchDebouncer.setListener(new SearchDebouncer.QueryListener() {
            @Override
            public void onQuery(String query) {
                if (!TextUtils.isEmpty(query) && query.length() > 0) {
                    // Books and scores are requested for the same text one after the other, each
                    // with its own callback.
                    searchBooks(query);
                    searchScores(query);
                }
            }
        });

        mScoreSearch.setShowBaseline(false);
        mScoreSearch.setIconResource(R.drawable.kpl_search_explorer);
        mScoreSearch.addTextChangedListener(searchWatcher);
        historyList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchScoreActivity.this);
        historyList.setLayoutManager(linearLayoutManager);
        // History is read from preferences twice here, once for the adapter and once for the
        // check. The panel becomes visible only when at least one term is stored.
        historyAdapter = new SearchHistoryAdapter(SearchScoreActivity.this, loadSearchHistory());
        historyList.setAdapter(historyAdapter);
        if (loadSearchHistory().size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the history from the comma-joined HISTORY_DATA string. Example: ",a,b" splits to
     * "", "a", "b", and the empty entry is removed, giving a and b. Only the first empty entry is
     * removed, and a stored term that contains a comma comes back as two terms.
     */
    public List<String> loadSearchHistory() {
        List<String> searchHistory = new ArrayList<>();
        try {
            if (!PreferenceUtil.getString("HISTORY_DATA", "").equals("")) {
                searchHistory = new ArrayList<String>(Arrays.asList(PreferenceUtil.getString("HISTORY_DATA", "").split(",")));
                if (searchHistory.contains("")) {
                    searchHistory.remove("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchHistory;
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs on every edit, before afterTextChanged. Typing hides the history panel at once,
        // while clearing the box shows the history and hides the results without waiting for the
        // debounce.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                llHistory.setVisibility(View.GONE);
            } else {
                llHistory.setVisibility(View.VISIBLE);
                updateResultVisibility(false);
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
            String query = s.toString();
            // An empty box is scheduled too, so it replaces a query still pending; onQuery then
            // sends nothing.
            searchDebouncer.scheduleSearch(query);
        }
    };

    /**
     * true hides searchEmpty and shows the tabs plus the list for currentTab. false hides the tabs
     * and both lists and shows searchEmpty.
     */
    public void updateResultVisibility(boolean isVisible) {
        if (isVisible) {
            searchEmpty.setVisibility(View.GONE);
            searchTabs.setVisibility(View.VISIBLE);
            tabLine.setVisibility(View.VISIBLE);
            // A currentTab other than 0 or 1 leaves both lists as they were.
            if (currentTab == TAB_BOOK) {
                searchScoreList.setVisibility(View.GONE);
                searchBookList.setVisibility(View.VISIBLE);
            } else if (currentTab == TAB_SCORE) {
                searchBookList.setVisibility(View.GONE);
                searchScoreList.setVisibility(View.VISIBLE);
            }
        } else {
            searchTabs.setVisibility(View.GONE);
            tabLine.setVisibility(View.GONE);
            searchBookList.setVisibility(View.GONE);
            searchScoreList.setVisibility(View.GONE);
            searchEmpty.setVisibility(View.VISIBLE);

        }
    }

    public void initResultLists() {
        searchTabs.setOnTabSelectedListener(new KplSearchTabView.TabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // The picked index becomes currentTab, so updateResultVisibility shows that list
                // until a response with results moves the tab.
                currentTab = index;
                updateResultVisibility(true);
            }

        });
        searchBookList.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(SearchScoreActivity.this);
        searchBookList.setLayoutManager(lm);
        // Adapters start with the field lists; search responses later supply new lists through
        // replaceItems and updateItems.
        bookAdapter = new ScoreListAdapter(SearchScoreActivity.this, bookResults, klassId);
        searchBookList.setAdapter(bookAdapter);
        searchScoreList.setHasFixedSize(true);
        LinearLayoutManager scm = new LinearLayoutManager(SearchScoreActivity.this);
        searchScoreList.setLayoutManager(scm);
        scoreAdapter = new ScoreSearchAdapter(SearchScoreActivity.this, scoreResults, isChoose);
        searchScoreList.setAdapter(scoreAdapter);
    }


    @OnClick(R.id.search_title)
    public void backClick() {
        finish();
    }

    /**
     * Appends the query only if it is not yet stored; the list has no size limit and keeps the
     * oldest first. On an empty store "".split(",") gives one empty entry, so the first save of q
     * writes ",q", and loadSearchHistory strips that leading empty term.
     */
    public void saveHistory(final String history) {
        List<String> searchHistory = new ArrayList<String>(Arrays.asList(PreferenceUtil.getString("HISTORY_DATA", "").split(",")));
        if (!searchHistory.contains(history)) {
            searchHistory.add(history);
            PreferenceUtil.putString("HISTORY_DATA", TextUtils.join(",", searchHistory));
        }
    }


    public void searchBooks(final String query) {
        // Old results are cleared from the adapter before the request, so the list is empty while
        // waiting and stays empty if the request fails.
        bookResults.clear();
        bookAdapter.replaceItems(bookResults);
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id", klassId);
        params.put("page", "1");
        params.put("per_page", "10");
        params.put("search_text", query);
        httpClient.setParams(params);
        httpClient.getWithDialog("http://api.example/api/books/search", this, new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String responseText, long timestamp) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Book results sit under the data key, while the score search returns a bare
                    // array.
                    String dataArray = jsonObject.getString("data");
                    bookResults = gson.fromJson(dataArray, new TypeToken<List<BookBean>>() {
                    }.getType());
                    // Only a non-empty reply moves the tab to books, so an empty book reply keeps
                    // a tab that the score reply selected.
                    if (bookResults.size() > 0) currentTab = TAB_BOOK;
                    refreshVisibility();
                    if (bookResults.size() == 0) {
                        // With no books the history is reloaded, because the score search for the
                        // same text may have just saved this query.
                        historyAdapter.updateItems(loadSearchHistory());
                    } else {
                        // The query is saved only when books came back. searchScores saves it on
                        // its own hits, and saveHistory skips the duplicate.
                        saveHistory(query);
                        searchTabs.setSelect(TAB_BOOK);
                        bookAdapter.replaceItems(bookResults);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void searchScores(final String query) {
        scoreResults.clear();
        // Empties the score list on screen before the request, as searchBooks does for books.
        scoreAdapter.updateItems(scoreResults);
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id", klassId);
        params.put("page", "1");
        params.put("per_page", "10");
        params.put("search_text", query);
        httpClient.setParams(params);
        httpClient.getWithDialog("http://api.example/api/scores/search", this, new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String responseText, long timestamp) {
                try {
                    scoreResults = gson.fromJson(responseText, new TypeToken<List<ScoreSearchBean>>() {
                    }.getType());
                    if (scoreResults.size() > 0) currentTab = TAB_SCORE;
                    refreshVisibility();
                    if (scoreResults.size() == 0) {
                        historyAdapter.updateItems(loadSearchHistory());
                    } else {
                        saveHistory(query);
                        searchTabs.setSelect(TAB_SCORE);
                        scoreAdapter.updateItems(scoreResults);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Results show when either list has items. Example: 0 books and 3 scores, after the score
     * reply set currentTab to 1, hides the history and shows the score list; 0 and 0 shows
     * searchEmpty.
     */
    public void refreshVisibility() {
        if (bookResults.size() == 0 && scoreResults.size() == 0) {
            updateResultVisibility(false);
        } else {
            llHistory.setVisibility(View.GONE);
            updateResultVisibility(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchScoreChooseEvent event) {
        // Here true means the score was already chosen, so the tap cancels it. This is the
        // reverse of BookScoreChooseEvent in BookDetailActivity.
        if (event.isCancel()) {
            cancelChoose(String.valueOf(event.getScoreId()));
        } else {
            chooseScore(String.valueOf(event.getScoreId()));

        }
    }

    /**
     * Unlike BookDetailActivity, choosing here neither checks nor changes the AppGlobals score
     * count and does not reload the results. It only posts ScoreSavedEvent and shows a toast.
     */
    public void chooseScore(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id", klassId);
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
                    EventBus.getDefault().post(new ScoreSavedEvent());
                    Toast.makeText(SearchScoreActivity.this, "添加乐谱成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same klass_id and score_id pair as chooseScore, but as a delete to the cancel
     * endpoint; a failed request shows nothing and posts no event.
     */
    public void cancelChoose(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id", klassId);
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
                    EventBus.getDefault().post(new ScoreSavedEvent());
                    Toast.makeText(SearchScoreActivity.this, "取消乐谱成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
