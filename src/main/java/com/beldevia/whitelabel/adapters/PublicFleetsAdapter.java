/*
 * Lists public fleets by name in a RecyclerView built on the shared base adapter's items, with a
 * loading row at positions past the fleets. addAll appends a page and announces only the inserted
 * range. Binding either shows the spinner or fills in the name and routes taps to the listener,
 * which may be set or replaced at any time.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.PublicFleetModel;

import java.util.List;

/**
 * Public fleets by name; tapping one hands it to the listener. The loading row shows a spinner
 * while the list reloads.
 */
public class PublicFleetsAdapter extends RecyclerViewAdapter {

    private static final int TYPE_FLEET = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private SelectListener listener;

    public PublicFleetsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void addAll(List<PublicFleetModel> fleets) {
        int start = items.size();
        items.addAll(fleets);
        notifyItemRangeInserted(start, fleets.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the fleet count is the loading row.
        return position < items.size() ? TYPE_FLEET : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) return new RecyclerView.ViewHolder(new ProgressBar(context)) {};
        // There is no custom holder, so the name view is looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_public_fleet, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same test as the view type, so the spinner row never reaches the cast below; its
        // visibility follows whether the base class's loadingMode is 9.
        if (position >= items.size()) {
            holder.itemView.setVisibility(loadingMode == 9 ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        PublicFleetModel fleet = (PublicFleetModel) items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.fleet_name_tv)).setText(fleet.getName());
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still receives taps; with
            // none set, a tap does nothing.
            if (listener != null) listener.onSelect(fleet);
        });
    }

    public interface SelectListener {
        void onSelect(PublicFleetModel item);
    }
}
