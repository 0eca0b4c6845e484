/*
 * Shows a user's memberships as cards in a RecyclerView and passes card taps to an optional
 * listener. The adapter owns the list. addAll, setData and remove change it and send the matching
 * RecyclerView notifications. A row's background depends on whether it is the last row, so
 * additions and removals at the end also refresh the neighbouring row. The ViewHolder is an inner
 * class and reads the adapter's list size, context and listener directly.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.UserMembership;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MembershipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData swaps in a new list instance, while addAll and remove change this one in place.
     */
    protected List<UserMembership> mMemberships = new ArrayList<>();
    protected Context context;
    private Listener listener;

    public MembershipListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_membership, parent, false);
        // The holder gets the context passed to the adapter's constructor, not the parent view's
        // context.
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(mMemberships.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mMemberships.size();
    }

    public void addAll(Collection<UserMembership> memberships) {
        int oldSize = getItemCount();
        mMemberships.addAll(memberships);
        // Example: with 3 items, adding 2 gives notifyItemRangeInserted(3, 2), and then row 2 is
        // rebound because it is no longer the last row.
        notifyItemRangeInserted(oldSize, memberships.size());
        // The card that was last loses its rounded corners.
        if (oldSize > 0) notifyItemChanged(oldSize - 1);
    }

    public void setData(Collection<UserMembership> memberships) {
        mMemberships = new ArrayList<>();
        mMemberships.addAll(memberships);
        notifyDataSetChanged();
    }

    public void remove(UserMembership purchase) {
        // indexOf finds the first element equal to the argument. An item that is not in the list
        // leaves the list and the view unchanged.
        int index = mMemberships.indexOf(purchase);
        if (index != -1) {
            mMemberships.remove(index);
            // Example: removing index 4 from 5 items leaves 4, so row 3 is rebound to get the
            // bottom shape. Removing a middle row rebinds nothing else.
            notifyItemRangeRemoved(index, 1);
            // The card that is now last gets the rounded corners.
            if (index > 0 && index == mMemberships.size()) notifyItemChanged(index - 1);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSelect(UserMembership membership);

        void onMoreClick(View view, UserMembership membership);

        void onClick(UserMembership membership);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.membership_layout)
        CardView mRootViewCW;
        @BindView(R.id.membership_title_tv)
        TextView_ mMembershipTitleTV;
        @BindView(R.id.membership_icon)
        ImageView_ mIconIV;
        @BindView(R.id.expiration_date_tv)
        TextView_ mExpirationDateTV;
        @BindView(R.id.fleet_tv)
        TextView_ mFleetNameTV;

        private Context mContext;
        private UserMembership mMembership;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the title, an icon and detail line chosen by plan type, and the fleet name, then
         * sets the background for this position. Type 5 shows the remaining ride count. Type 10
         * shows the expiry date as day.month.year with 12-hour time, or "--" when there is none.
         */
        public void bind(UserMembership membership, int position) {
            mMembership = membership;
            mRootViewCW.setOnClickListener(this);
            mMembershipTitleTV.setText(mMembership.getPlan().getName());
            switch (mMembership.getPlan().getType()) {
                case 5:
                    mIconIV.setVectorSource(R.drawable.ic_scootermembers);
                    String ridesText = context.getString(R.string.remining_rides_text, mMembership.getRemainingRidesCount() + "");
                    mExpirationDateTV.setText(ridesText);
                    break;
                case 10:
                    mIconIV.setVectorSource(R.drawable.ic_bicycle);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy h:mm a");
                    String dateText = mMembership.getPlanExpiryDate() != null ? sdf.format(mMembership.getPlanExpiryDate()) : "--";
                    dateText = context.getString(R.string.expiration_date_text, dateText);
                    mExpirationDateTV.setText(dateText);
                    break;
            }
            String fleet = context.getString(R.string.fleet_text, mMembership.getPlan().getFleet().getName());
            mFleetNameTV.setText(fleet);
            // bind always passes isClicked false, so a recycled holder drops any tapped color it
            // had before.
            setBackgroundShape(position, false, mRootViewCW);
        }

        // The last item gets rounded bottom corners; the others a plain background color.
        private void setBackgroundShape(int position, boolean isClicked, CardView layout) {
            // The check uses the current list size, so the same position can change shape after
            // addAll or remove. Those methods rebind the neighbouring row for this reason.
            if (position != mMemberships.size() - 1) {
                if (isClicked) {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.pin_code_bg_color));
                } else {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            } else {
                if (isClicked) {
                    layout.setBackgroundResource(R.drawable.round_corrner_shape_gray_bottom);
                } else {
                    layout.setBackgroundResource(R.drawable.round_corrner_shape_white_bottom);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row as it is currently laid out. The tapped color stays
            // until the row is rebound, and it is applied even when no listener is set.
            setBackgroundShape(getLayoutPosition(), true, mRootViewCW);
            if (listener == null) return;
            listener.onSelect(mMembership);
        }
    }
}
