/*
 * Lists membership plans as selectable cards, with at most one selected at a time. selectedItem
 * holds the chosen index, or -1 for none. selectItem toggles it, redraws every row and reports the
 * new index to the listener, and getSelectedItem maps it back to a plan. reset and setBalances
 * clear the selection along with the data, while addAll keeps it. Each row's colors come from
 * comparing its position with the selected index passed in at bind time.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.listeners.OnSelectListener;
import com.beldevia.whitelabel.models.Membership;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MembershipVersionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Membership> mMemberships = new ArrayList<>();
    protected Context context;
    /**
     * -1 means nothing is selected. Any other value is an index into mMemberships.
     */
    private int selectedItem = -1;
    private OnSelectListener mSelectListener;

    public MembershipVersionsAdapter(Context context, OnSelectListener listener) {
        this.context = context;
        this.mSelectListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_membership_version, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(mMemberships.get(position), position, selectedItem);
        }
    }

    @Override
    public int getItemCount() {
        return mMemberships.size();
    }

    public void reset() {
        mMemberships.clear();
        selectedItem = -1;
        notifyDataSetChanged();
    }

    // Selecting the already selected item clears the selection.
    public void selectItem(int selected) {
        // Example: if 2 is selected, tapping 2 gives -1 and tapping 4 gives 4.
        // notifyDataSetChanged rebinds all rows so the old row loses its highlight too. The
        // listener receives -1 when the selection has been cleared.
        if (selectedItem == selected) {
            selectedItem = -1;
        } else {
            selectedItem = selected;
        }
        notifyDataSetChanged();
        if (mSelectListener != null)
            mSelectListener.onSelect(selectedItem);
    }

    public Membership getSelectedItem() {
        // An index at or past the end of the list makes get throw.
        return (selectedItem == -1) ? null : mMemberships.get(selectedItem);
    }

    public void setBalances(Collection<Membership> memberships) {
        // The collection passed in becomes the backing list itself, so a later addAll writes into
        // it. It must be a List, or the cast throws.
        mMemberships = (List<Membership>) memberships;
        selectedItem = -1;
        notifyDataSetChanged();
    }

    public void addAll(Collection<Membership> plans) {
        int oldSize = getItemCount();
        mMemberships.addAll(plans);
        // Example: with 4 plans, adding 3 gives notifyItemRangeInserted(4, 3). The selection index
        // is left as it was.
        notifyItemRangeInserted(oldSize, plans.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.membership_layout)
        CardView mRootView;
        @BindView(R.id.membership_name_tv)
        TextView_ membershipName;
        @BindView(R.id.description_1)
        TextView_ description1;
        @BindView(R.id.description_2)
        TextView_ description2;
        @BindView(R.id.amount_tv)
        TextView_ amount;
        @BindView(R.id.fleet_name_tv)
        TextView_ fleetName;

        private Context mContext;
        private Membership membership;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            ButterKnife.bind(this, itemView);
        }

        public void bind(Membership item, final int position, final int selectedItem) {
            membership = item;
            membershipName.setText(item.getName());
            description1.setText(membership.getFeatureLine1());
            description2.setText(membership.getFeatureLine2());
            String price = StringUtils.convertPriceDoubleToString(item.getPrice(), membership.getCurrency());
            amount.setText(price);
            // A plan with no fleet shows an empty fleet line instead of failing on the null.
            String fleet = "";
            if (membership.getFleet() != null) {
                fleet = membership.getFleet().getName();
            }
            fleetName.setText(fleet);
            // A selected row gets a primary-color card with white text, and other rows get a white
            // card with title_text_color text. Both branches set every color, so a recycled holder
            // keeps no leftover style.
            if (selectedItem == position) {
                mRootView.setCardBackgroundColor(Util.getPrimaryColor());
                membershipName.setTextColor(mContext.getResources().getColor(R.color.white));
                description1.setTextColor(mContext.getResources().getColor(R.color.white));
                description2.setTextColor(mContext.getResources().getColor(R.color.white));
                amount.setTextColor(mContext.getResources().getColor(R.color.white));
                fleetName.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                mRootView.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
                membershipName.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                description1.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                description2.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                amount.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                fleetName.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
            }
            // The listener captures the position given at bind time. selectItem's
            // notifyDataSetChanged rebinds every row and so refreshes it.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(position);
                }
            });
        }

    }
}
