/*
 * Shows a paged list of books for the class whose id arrives in the launching intent.
 * Pull-to-refresh and load-more both go through loadBooks. A refresh resets to page 1, clears the
 * list and puts a single lead entry at the top. Load-more asks for the next page. Each request
 * sends the page, a page size of 10 and the class id. A successful response has its books parsed
 * and appended through the adapter. The loading flag, the page counter and the book list are
 * shared between the gesture callbacks and the response callbacks. The back button closes the
 * screen, and the search bar opens the score search for the same class.
 */
package com.zalnerio.student.klass.preparing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.adapter.ScoreListAdapter;
import com.zalnerio.student.menu.bean.BookBean;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.score.SearchScoreActivity;
import com.zalnerio.student.uikit.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class LibraryScoreActivity extends BaseActivity {
    /**
     * Handed to the adapter when it is built. A refresh clears it and re-adds the lead entry
     * before the adapter is notified.
     */
    private List<BookBean> books = new ArrayList<>();
    private ScoreListAdapter bookAdapter;
    /**
     * One-based number of the last requested page. It is raised before a load-more request and
     * lowered again if that request fails, so the retry asks for the same page.
     */
    private int page = 1;
    /**
     * True while a request is outstanding. A gesture made during that time only closes the
     * indicators and sends nothing.
     */
    private boolean loading;

    @BindView(R.id.scoreList)
    RecyclerView scoreList;
    @BindView(R.id.swipeRefresh)
    RefreshLayout pullToRefreshLayout;
    private String klassId;

    /**
     * The class id goes under the same extra key that loadKlassId reads. CLEAR_TOP finishes any
     * activities above an existing instance of this screen in the task.
     */
    public static void start(Context context, String klassId) {
        Intent intent = new Intent();
        intent.setClass(context, LibraryScoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KLASS_ID", klassId);
        context.startActivity(intent);
    }

    private void loadKlassId() {
        klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_score);
        ButterKnife.bind(this);
        // Must come before setupList, because both the adapter and the first request use klassId.
        // Without the extra it is null, and null is what gets sent.
        loadKlassId();
        setupList();
    }

    public void setupList() {
        scoreList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        scoreList.setLayoutManager(linearLayoutManager);
        bookAdapter = new ScoreListAdapter(this, books, klassId);
        scoreList.setAdapter(bookAdapter);
        pullToRefreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadBooks(false);
            }

            @Override
            public void onLoadMore() {
                loadBooks(true);
            }
        });
        // The first load runs as a refresh, so the list opens on page 1 with the lead entry in
        // place.
        loadBooks(false);
    }

    @OnClick(R.id.library_back)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.search_layout)
    public void searchClick() {
        SearchScoreActivity.start(this, klassId, true);
    }

    /**
     * Example: if page is 2, load-more makes it 3 and requests list/3 with page=3; a failure sets
     * it back to 2. A refresh always requests list/1.
     */
    public void loadBooks(final boolean loadMore) {
        if (loading) {
            // Closes both indicators so a gesture made while a request is in flight does not leave
            // a spinner running.
            pullToRefreshLayout.finishRefresh();
            pullToRefreshLayout.finishLoadMore();
        } else {
            loading = true;
            if (loadMore) {
                page++;
            } else {
                page = 1;
                books.clear();
                // This placeholder row has only a name set. It goes in before any server books, so
                // it stays first after every refresh.
                BookBean myBook = new BookBean();
                myBook.setName("我的历史上传列表");
                books.add(myBook);
                bookAdapter.notifyDataSetChanged();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(page));
            params.put("per_page", "10");
            params.put("klass_id", klassId);
            // The parameters are set on the shared client just before the call, so they have to be
            // set again for every request.
            httpClient.setParams(params);
            httpClient.getWithDialog("http://api.example/api/books/list/" + page, this, new ResponseCallback<String>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // Both indicators are closed because the same callback serves refresh and
                    // load-more.
                    pullToRefreshLayout.finishRefresh();
                    pullToRefreshLayout.finishLoadMore();
                    loading = false;
                    // The page was not shown, so the next load-more asks for it again.
                    if (loadMore) {
                        page--;
                    }
                }

                @Override
                public void onError(String s) {
                    pullToRefreshLayout.finishRefresh();
                    pullToRefreshLayout.finishLoadMore();
                    loading = false;
                    if (loadMore) {
                        page--;
                    }
                }

                @Override
                public void onSuccess(String response, long timestamp) {
                    try {
                        // The indicators and the flag are reset before parsing, so a malformed
                        // response still leaves the screen ready for another gesture.
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                        loading = false;
                        JSONObject result = new JSONObject(response);
                        String booksString = result.getString("books");
                        // The value is discarded, but getString throws if the key is missing. The
                        // catch then runs and no books are added.
                        result.getString("scores");
                        List<BookBean> newBooks = gson.fromJson(booksString, new TypeToken<List<BookBean>>() {
                        }.getType());
                        // An empty page shows an end-of-list toast and adds nothing. The page
                        // counter is not lowered here.
                        if (newBooks.size() == 0) {
                            Toast.makeText(LibraryScoreActivity.this, "已经加载到底了哦", Toast.LENGTH_SHORT).show();
                        } else {
                            // New books are appended after the rows already shown.
                            bookAdapter.addItems(newBooks);
                        }

                    } catch (Exception e) {
                        // A parse failure is only printed, and the list keeps what it had.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
