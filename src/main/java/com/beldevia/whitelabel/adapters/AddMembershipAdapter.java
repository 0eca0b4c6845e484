/*
 * Shows purchasable plans in a RecyclerView built on the shared base adapter's items list, with a
 * loading row at positions past the plans. addAll appends pages. Each plan row's tap goes to
 * select, which toggles the single selected plan, rebinds every row so the colours follow it, and
 * tells the listener.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.Plan;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.TextView_;

import java.util.List;

/**
 * Plans to buy, one selectable at a time: tapping a plan selects it, tapping it again clears the
 * selection, and the listener hears each change. The paging row shows a spinner while loading.
 */
public class AddMembershipAdapter extends RecyclerViewAdapter {

    private static final int TYPE_PLAN = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private SelectListener listener;
    /**
     * Compared by reference, so a different Plan object with the same content does not count as
     * selected; null means nothing is chosen.
     */
    private Plan selected;

    public AddMembershipAdapter(Context context) {
        this.context = context;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Appends after the plans already held and announces only the new range; for example, 10 plans
     * held plus 5 added notifies positions 10 to 14.
     */
    public void addAll(List<Plan> plans) {
        int start = items.size();
        items.addAll(plans);
        notifyItemRangeInserted(start, plans.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the plan count is the loading row.
        return position < items.size() ? TYPE_PLAN : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) return new RecyclerView.ViewHolder(new ProgressBar(context)) {};
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_membership, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Plan rows bind their plan. The other holder is the spinner, shown only while the base
        // class's loadingMode is 9 and otherwise kept invisible, so it still takes up its space.
        if (holder instanceof ViewHolder) ((ViewHolder) holder).bind((Plan) items.get(position));
        else holder.itemView.setVisibility(loadingMode == 9 ? View.VISIBLE : View.INVISIBLE);
    }

    private void select(Plan plan) {
        // Toggle: tapping A selects A and reports (true, A); tapping A again clears it and reports
        // (false, A); tapping B while A is selected moves the selection and reports (true, B).
        selected = plan == selected ? null : plan;
        // A full refresh, because both the old and the new selected rows must repaint their
        // colours.
        notifyDataSetChanged();
        if (listener != null) listener.onSelect(selected != null, plan);
    }

    public interface SelectListener {
        void onSelect(Boolean isSelect, Plan item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView_ name;
        final TextView_ price;
        final TextView_ description;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.plan_name);
            price = itemView.findViewById(R.id.plan_price);
            description = itemView.findViewById(R.id.plan_description);
        }

        void bind(Plan plan) {
            name.setText(plan.getName());
            price.setText(String.valueOf(plan.getPrice()));
            description.setText(plan.getFeatureLine1());
            // The selected plan's name and price take the fleet colour.
            int color = plan == selected ? Util.getPrimaryColor() : ContextCompat.getColor(context, R.color.title_text_color);
            name.setTextColor(color);
            price.setTextColor(color);
            // Set again on every bind, so a recycled row always selects the plan it now shows.
            itemView.setOnClickListener(v -> select(plan));
        }
    }
}
