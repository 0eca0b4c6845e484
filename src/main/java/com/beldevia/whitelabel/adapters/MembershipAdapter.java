/*
 * Lists membership plans in a RecyclerView with two row looks. getItemViewType sorts plans into
 * normal and special by their program, onCreateViewHolder inflates the matching layout, and one
 * ViewHolder class binds either one. bind repeats the same program test to decide which fields to
 * fill, so the two checks must stay in step. A tap on a row goes to the MembershipListener with
 * the plan bound to it.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.Plan;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.List;

public class MembershipAdapter extends RecyclerView.Adapter<MembershipAdapter.ViewHolder> {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_SPECIAL = 2;
    private final List<Plan> memberships = new ArrayList<>();
    private final Context context;
    private MembershipListener listener;

    public MembershipAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View membershipView;
        switch (viewType) {
            case TYPE_NORMAL:
                membershipView = inflater.inflate(R.layout.view_membership, parent, false);
                break;
            case TYPE_SPECIAL:
                membershipView = inflater.inflate(R.layout.view_special_membership, parent, false);
                break;
            default:
                // Unknown view types fall back to the normal layout.
                membershipView = inflater.inflate(R.layout.view_membership, parent, false);
        }
        return new ViewHolder(membershipView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            holder.bind(memberships.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Plan plan = memberships.get(position);
        // A plan without a program is shown as normal.
        if (plan.getProgram() == null) return TYPE_NORMAL;
        // Program type 10 marks a special plan
        return plan.getProgram().getType().intValue() == 10 ? TYPE_SPECIAL : TYPE_NORMAL;
    }

    @Override
    public long getItemId(int position) {
        // Ids depend only on position, so position 2 gives -200 whatever plan sits there.
        return (-position * 100);
    }

    @Override
    public int getItemCount() {
        return memberships.size();
    }

    public void reset() {
        // Clearing redraws the whole list, while addAll reports only the inserted range.
        memberships.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Plan> membershipsArray) {
        // The old count is where the new rows start. With 4 plans shown and 3 added, rows 4 to 6
        // are reported as inserted.
        int lastIndex = getItemCount();
        memberships.addAll(membershipsArray);
        notifyItemRangeInserted(lastIndex, membershipsArray.size());
    }

    public void setListener(MembershipListener listener) {
        this.listener = listener;
    }

    public interface MembershipListener {
        void onClick(Plan membership);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.plan_price)
        @Nullable
        TextView_ priceTV;

        @BindView(R.id.plan_description)
        @Nullable
        TextView_ planDescription;

        @BindView(R.id.plan_name)
        @Nullable
        TextView_ planName;

        @BindView(R.id.special_plan_name)
        @Nullable
        TextView_ specialPlanName;

        @BindView(R.id.special_plan_description)
        @Nullable
        TextView_ specialPlanDescription;

        @BindView(R.id.special_plan_price)
        @Nullable
        TextView_ specialPlanPrice;

        @BindView(R.id.feature_line_2)
        @Nullable
        TextView_ featureLine2;

        @BindView(R.id.special_plan_price_icon)
        @Nullable
        ImageView specialPlanPriceIcon;

        private Plan membership;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // The icon may be absent from the inflated layout, so it is tinted only when found.
            // SRC_IN keeps the icon's shape and paints it white.
            if (specialPlanPriceIcon != null) {
                specialPlanPriceIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
            }
        }

        public void bind(Plan item) {
            membership = item;
            // The branch fills the fields found in the layout chosen for this plan's view type.
            // Fields missing from that layout are null, so this test and getItemViewType must
            // agree.
            if (item.getProgram() == null || item.getProgram().getType().intValue() != 10) {
                //Normal
                priceTV.setText(String.valueOf(item.getPrice()));
                planDescription.setText(item.getFeatureLine1());
                planName.setText(item.getName());
            } else {
                // Special
                specialPlanName.setText(item.getName());
                specialPlanDescription.setText(item.getFeatureLine1());
                specialPlanPrice.setText(String.valueOf(item.getPrice()));
                featureLine2.setText(item.getFeatureLine2());
            }
        }

        @Override
        public void onClick(View v) {
            // Without a listener a tap does nothing; otherwise it reports the plan from the latest
            // bind.
            if (listener == null) return;
            listener.onClick(membership);
        }
    }
}
