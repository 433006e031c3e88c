/*
 * Shows a paged list of books below a search field that opens SearchScoreActivity when tapped.
 * initViews puts a ScoreListAdapter over the books list, ties pull-to-refresh and load-more to
 * loadBooks, and starts the first load. loadBooks owns the page counter: a refresh resets it to 1
 * and restarts the list with one header entry, a load-more advances it, and a failed load-more
 * steps it back. Each successful answer's books array is parsed with Gson and appended through the
 * adapter. onCreateView must bind the views before calling initViews, since initViews uses them at
 * once.
 */
package com.zalnerio.student.menu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;
import com.zalnerio.student.menu.adapter.ScoreListAdapter;
import com.zalnerio.student.menu.bean.BookBean;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.score.SearchScoreActivity;
import com.zalnerio.student.uikit.refresh.RefreshLayout;
import com.zalnerio.student.util.f.DeviceLevels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class BooksFragment extends BaseFragment {

    @BindView(R.id.swipeRefresh)
    RefreshLayout pullToRefreshLayout;
    @BindView(R.id.bookList)
    RecyclerView bookList;
    @BindView(R.id.et_search_score)
    ClearableEditTextWithIcon etSearchScore;

    /**
     * Rows the adapter is built with; a refresh clears it and puts a header entry at index 0
     * before any page is appended.
     */
    private List<BookBean> books = new ArrayList<>();
    /**
     * Last page asked for, starting at 1; it rises on load-more and is rolled back when that load
     * fails.
     */
    private int page = 1;

    private ScoreListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_books, container, false);
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    public void initViews() {
        etSearchScore.setShowBaseline(false);
        etSearchScore.setIconResource(R.drawable.kpl_search_explorer);

        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // re-measuring on each update.
        bookList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        bookList.setLayoutManager(layoutManager);

        adapter = new ScoreListAdapter(getActivity(), books, "");
        bookList.setAdapter(adapter);

        pullToRefreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, no request is made, page is left unchanged and only the refresh
                // indicator is stopped so the header does not keep spinning.
                if (!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
                    Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.finishRefresh();
                    return;
                }

                loadBooks(false);
            }

            @Override
            public void onLoadMore() {
                // Same check for load-more; loadBooks is not called, so page is not advanced.
                if (!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
                    Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.finishLoadMore();
                    return;
                }

                loadBooks(true);
            }
        });

        // The first load runs as a refresh, so page is 1 and the header entry is in place before
        // data arrives.
        loadBooks(false);
    }

    @OnClick(R.id.et_search_score)
    public void toSearch() {
        SearchScoreActivity.start(getActivity(), "", false);
    }


    public void loadBooks(final boolean isLoadMore) {
        // Example: after the first load page is 1, a load-more makes it 2, and a later refresh
        // sets it back to 1 and drops everything loaded.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            books.clear();

            // The header is a BookBean with only its name set; it sits in the same list ahead of
            // the loaded books.
            BookBean booksInfoBean = new BookBean();
            booksInfoBean.setName("我的历史上传列表");
            books.add(booksInfoBean);

            // Redraws at once so the cleared list, holding just the header, shows while the
            // request runs.
            adapter.notifyDataSetChanged();
        }

        // The page number goes into both the params and the URL path; per_page fixes the page size
        // at 10.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("per_page", "10");
        // Parameters are set on httpClient before the call that sends them, so this order must
        // stay.
        httpClient.setParams(params);

        httpClient.getWithDialog("http://p.user.app.example/api/books/list/" + page, getActivity(), new ResponseCallback<String>() {

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed load-more asks for the same page next time.
                if (isLoadMore) {
                    page--;
                }
                // Both indicators are stopped because the callback does not know whether a refresh
                // or a load-more started the request.
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(String errorMessage) {
                // Same rollback as onFailure: a load-more for page 3 that gets an error leaves
                // page at 2, so the next attempt asks for 3 again.
                if (isLoadMore) {
                    page--;
                }
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String body, long timestamp) {
                try {
                    // Indicators stop before parsing, so a body that fails to parse still ends the
                    // spinner; the exception is only printed.
                    pullToRefreshLayout.finishRefresh();
                    pullToRefreshLayout.finishLoadMore();
                    JSONObject jsonObject = new JSONObject(body);
                    // The list sits under the key books; getString throws if the key is missing,
                    // which lands in the catch and adds nothing.
                    String bodyList  = jsonObject.getString("books");
                    List<BookBean> loadedBooks = gson.fromJson(bodyList, new TypeToken<List<BookBean>>() {
                    }.getType());

                    // 如果不是第一次加载，加载的新数据是没有数据
                    if (page > 1 && loadedBooks.size() == 0) {
                        Toast.makeText(getActivity(), "已经加载到底了哦", Toast.LENGTH_SHORT).show();
                    } else {
                        // A first page with zero books adds nothing and shows no toast, so the
                        // list keeps just the header.
                        adapter.addItems(loadedBooks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
