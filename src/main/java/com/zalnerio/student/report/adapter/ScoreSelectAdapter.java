/*
 * Backs a grid of local image files in which the user can toggle selection, up to maxSelect items.
 * Each cell decodes its file and shows a shade and a marker when its position is selected. Tapping
 * the marker flips the selection and keeps selectedCount and selectedPositions in step. Selections
 * are stored as positions in paths, not as file paths.
 */
package com.zalnerio.student.report.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalnerio.student.R;
import com.zalnerio.student.util.c.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreSelectAdapter extends BaseAdapter {
    private Context context;
    private int maxSelect;
    private List<String> paths = new ArrayList();
    /**
     * Holds boxed positions. Removal uses Integer.valueOf so that List.remove(Object) removes by
     * value rather than by index.
     */
    private List<Integer> selectedPositions = new ArrayList(10);

    /**
     * Starts at the size of the initial selection and moves by one with each toggle. Checked
     * against maxSelect before a new item is selected.
     */
    private int selectedCount;

    public ScoreSelectAdapter(Context context, int maxSelect, List<String> paths,
            List<Integer> selectedPositions) {
        this.context = context;
        this.maxSelect = maxSelect;
        this.paths = paths;
        if (selectedPositions != null) {
            // Copies the entries, so later toggles do not change the caller's list.
            this.selectedPositions.addAll(selectedPositions);
        }
        this.selectedCount = this.selectedPositions.size();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Only new cells inflate the layout and create a holder. Recycled cells reuse the holder
        // stored in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_select_score, null);
            ItemHolder itemHolder = new ItemHolder();
            itemHolder.imageView = view.findViewById(R.id.score_image);
            itemHolder.shadeView = view.findViewById(R.id.score_image_shade);
            itemHolder.selectView = view.findViewById(R.id.score_select);
            view.setTag(itemHolder);
        }
        final ItemHolder itemHolder = (ItemHolder) view.getTag();
        String path = paths.get(i);
        if (path != null) {
            // Decodes the whole file on the calling thread each time the cell is bound, then
            // scales it down.
            itemHolder.imageView.setImageBitmap(BitmapUtil.scaleDown(BitmapFactory.decodeFile(path)));
        }
        // Shade and marker are set on every bind because a recycled cell may still show another
        // position's state.
        itemHolder.shadeView.setVisibility(isSelected(i) ? View.VISIBLE : View.GONE);
        itemHolder.selectView.setSelected(isSelected(i));
        // A new listener is set on every bind so that the captured i and itemHolder match the
        // position being shown.
        itemHolder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker's own selected state decides which way the toggle goes.
                if (view.isSelected()) {
                    ScoreSelectAdapter.this.selectedCount--;
                    view.setSelected(false);
                    itemHolder.shadeView.setVisibility(View.GONE);
                    // Removes the value i, not the entry at index i. For example, with positions
                    // [4, 1], deselecting 1 leaves [4].
                    ScoreSelectAdapter.this.selectedPositions.remove(Integer.valueOf(i));
                } else if (ScoreSelectAdapter.this.selectedCount != ScoreSelectAdapter.this.maxSelect) {
                    // Only select while below the limit
                    view.setSelected(true);
                    // Example: with maxSelect 6 and six items selected, tapping an unselected
                    // marker does nothing. Deselecting one item drops the count to 5 and allows
                    // one more.
                    ScoreSelectAdapter.this.selectedCount++;
                    itemHolder.shadeView.setVisibility(View.VISIBLE);
                    ScoreSelectAdapter.this.selectedPositions.add(Integer.valueOf(i));
                }
            }
        });
        return view;
    }

    private boolean isSelected(int i) {
        if (selectedPositions.size() == 0) {
            return false;
        }
        // A linear scan, whose cost grows with the number of selected positions.
        for (int i2 = 0; i2 < selectedPositions.size(); i2++) {
            if (selectedPositions.get(i2).intValue() == i) {
                return true;
            }
        }
        return false;
    }

    private class ItemHolder {
        ImageView imageView;
        ImageView shadeView;
        ImageView selectView;

        private ItemHolder() {
        }
    }
}
