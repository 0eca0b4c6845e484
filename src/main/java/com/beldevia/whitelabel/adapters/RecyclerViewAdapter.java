/*
 * Base for paged lists backed by one shared list of Item. Whenever loadingMode is nonzero, one
 * extra row is appended after the last item. Subclasses supply the row views, and this class keeps
 * the list and RecyclerView's change notices in step, including for that extra row.
 */
package com.beldevia.whitelabel.adapters;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.models.Item;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<Item> items = new ArrayList<>();

    /**
     * Zero means there is no extra row. Any other value adds exactly one row at position
     * items.size().
     */
    protected int loadingMode = 0;
    protected boolean isLoadingVisible;
    protected boolean reachedEnd;

    public void setLoadingMode(int mode) {
        if (mode == loadingMode) return;
        Log.i("SETLOADINGMODE", "m:" + mode);
        int oldMode = loadingMode;
        loadingMode = mode;
        // The extra row always sits at index items.size(). Switching to 0 removes it, switching
        // from 0 inserts it, and switching between two nonzero modes only redraws it.
        if (mode == 0) {
            notifyItemRemoved(items.size());
        } else if (oldMode == 0) {
            notifyItemInserted(items.size());
        } else {
            notifyItemChanged(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loadingMode == 0 ? 0 : 1);
    }

    public void reset() {
        items.clear();
        isLoadingVisible = false;
        reachedEnd = false;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (items.size() > 0 && position != -1) {
            items.remove(position);
            this.notifyItemRangeRemoved(position, 1);
        }
    }

    public void addAll(List<Item> items, int insertRangeStart, int insertRangeEnd) {
        if (items.size() == 0) return;
        // A range of exactly 1 to 1 replaces the whole list. Any other range appends items from
        // start up to end (exclusive). For example, start 20 and end 30 appends 10 items, notified
        // as inserted from position 20.
        if (insertRangeStart == 1 && insertRangeEnd == 1) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        } else {
            List<Item> filteredItems = items.subList(insertRangeStart, insertRangeEnd);
            this.items.addAll(filteredItems);
            this.notifyItemRangeInserted(insertRangeStart, filteredItems.size());
        }

    }

    public void add(Item post, int position) {
        // Nothing is inserted into an empty list or at or past the end. An insert also does
        // nothing when the item already at that position has the same id.
        if (items.size() == 0 || position >= items.size()) {
            return;
        }

        Item dbPost = items.get(position);
        if (post.getId() == dbPost.getId()) {
            return;
        }

        items.add(position, post);
        notifyItemInserted(position);
    }
}
