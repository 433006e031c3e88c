/*
 * Backs a list of string options with single selection, keeping a parallel list of flags that
 * starts all false to mark the chosen option. Tapping an option rebuilds the flags so only the
 * tapped index is true and redraws every view, and firstSelectedIndex reports that index or -1.
 * getView reuses recycled views through a holder stored in the view's tag and colours each option
 * by its flag.
 */
package com.zalnerio.student.menu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnerio.student.R;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> options;
    private Context context;
    /**
     * Holds one flag per option, matched by index; it is built from the size of options at
     * construction and again on each tap.
     */
    private List<Boolean> selections = new ArrayList<>();

    public SubscribeAdapter(Context context, List<String> options) {
        this.context = context;
        this.options = options;
        for (int i = 0; i < options.size(); i++) {
            selections.add(false);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Scans from the start; a tap leaves at most one true flag, so this gives the selected index,
     * or -1 before any tap.
     */
    public int firstSelectedIndex() {
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SubscribeViewHolder holder;

        // A null convert view means a new row, so it is inflated and its holder stored in the tag;
        // otherwise the holder is read back from that tag.
        if (view == null) {
            holder = new SubscribeViewHolder();
            view = inflater.inflate(R.layout.item_subscribe_commit, null);
            holder.text = view.findViewById(R.id.item_subscribe_text);
            view.setTag(holder);
        } else {
            holder = (SubscribeViewHolder) view.getTag();
        }

        holder.text.setText(options.get(position));
        // A selected option gets the selected background and the accent colour; the others get the
        // default background and a fixed translucent grey.
        if (selections.get(position)) {
            holder.text.setBackgroundResource(R.drawable.kpl_subscribe_select_bg);
            holder.text.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.text.setBackgroundResource(R.drawable.kpl_subscribe_default_bg);
            holder.text.setTextColor(Color.parseColor("#cc343434"));
        }

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing and re-adding makes only the tapped position true; tapping index 2 of 4
                // options gives false, false, true, false.
                selections.clear();
                for (int i = 0; i < options.size(); i++) {
                    selections.add(i == position);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class SubscribeViewHolder {
        TextView text;
    }

}
