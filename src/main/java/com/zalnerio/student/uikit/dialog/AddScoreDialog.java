/*
 * Shows a dialog that lists score titles from a caller-supplied list of strings and reports which
 * upload source the user picks. The constructor only stores the context, list and listener.
 * onCreate builds the list, its dividers and the empty-state view from them. onClick maps the two
 * upload buttons to source positions 0 and 1 for the listener, and the close icon dismisses the
 * dialog.
 */
package com.zalnerio.student.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.education.adapter.TitleAdapter;

import java.util.List;

public class AddScoreDialog extends Dialog implements View.OnClickListener {

    /**
     * Used in onCreate for the layout manager, the divider drawable and the adapter.
     */
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private TitleAdapter adapter;
    /**
     * Read once, in onCreate, and must be non-null there because its size is checked.
     */
    private List<String> items;
    /**
     * May be null, in which case the upload buttons do nothing.
     */
    private OnScoreSourceListener listener;
    public AddScoreDialog(@NonNull Context context, List<String> items, OnScoreSourceListener listener) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.items = items;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kpl_rts_add_layout);
        findViewById(R.id.iv_close_popup).setOnClickListener(this);
        findViewById(R.id.tv_upload_byme).setOnClickListener(this);
        findViewById(R.id.tv_upload_byscore).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.add_score_list);
        emptyView = (LinearLayout) findViewById(R.id.ll_list_empty);
        // Tells RecyclerView that adapter changes will not change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        // The divider takes the manager's orientation, vertical by default, so a line is drawn
        // between rows.
        DividerItemDecoration dividerHorizontal = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        dividerHorizontal.setDrawable(ContextCompat.getDrawable(context, R.drawable.rts_add_white_line));
        recyclerView.addItemDecoration(dividerHorizontal);
        adapter = new TitleAdapter(context, items);
        // The empty placeholder is shown only for a zero-length list, and the adapter is attached
        // either way.
        if(items.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.iv_close_popup:
                dismiss();
                break;

            // Choosing a source does not dismiss the dialog; closing it is left to the listener or
            // the close icon.
            case R.id.tv_upload_byme:
                if(listener != null) {
                    listener.onSourceSelected(0);
                }
                break;

            case R.id.tv_upload_byscore:
                if(listener != null) {
                    listener.onSourceSelected(1);
                }
                break;


        }
    }


    /**
     * Receives 0 for the "by me" upload button and 1 for the "by score" button.
     */
    public interface OnScoreSourceListener {
        void onSourceSelected(int position);
    }
}
