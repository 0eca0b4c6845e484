/*
 * Shows saved payment methods in a RecyclerView, one inflated row per entry in mPaymentMethods.
 * Data changes go through addAll, setData or remove, and each one edits the list before sending
 * the matching change notice. Each row's ViewHolder keeps the PaymentMethod it last showed. A tap
 * on the row reports that method through Listener.onSelect, and a tap on its menu button reports
 * it through onMoreClick, both using the single listener stored by setListener.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.PaymentMethod;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PaymentMethodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<PaymentMethod> mPaymentMethods = new ArrayList<>();
    protected Context context;
    private Listener listener;

    public PaymentMethodsListAdapter(Context c) {
        this.context = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_payment_method, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(mPaymentMethods.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mPaymentMethods.size();
    }

    public void addAll(Collection<PaymentMethod> collection) {
        // start is read before the append, so the notice covers exactly the new rows. For example,
        // 3 existing methods plus 2 added notifies positions 3 and 4.
        int start = this.getItemCount();
        this.mPaymentMethods.addAll(collection);
        this.notifyItemRangeInserted(start, collection.size());
    }

    public void setData(Collection<PaymentMethod> collection) {
        // The list is replaced with a fresh copy, so later edits to the caller's collection do not
        // reach the adapter, and every row is redrawn.
        this.mPaymentMethods = new ArrayList<>();
        this.mPaymentMethods.addAll(collection);
        this.notifyDataSetChanged();
    }

    public void remove(PaymentMethod paymentMethod) {
        // indexOf matches by equals, so only the first matching entry is removed. A method not
        // found in the list is ignored, with no notice sent.
        int position = this.mPaymentMethods.indexOf(paymentMethod);
        if (position != -1) {
            this.mPaymentMethods.remove(position);
            this.notifyItemRangeRemoved(position, 1);
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.payment_method_layout)
        CardView mRootViewCW;
        @BindView(R.id.card_info_tv)
        TextView_ mCardInfoTV;
        @BindView(R.id.card_type_icon)
        ImageView mIconIV;
        @BindView(R.id.default_icon)
        ImageView mDefaultIcon;
        @BindView(R.id.menu_button)
        ImageButton itemMenu;

        private PaymentMethod mPaymentMethod;
        private Context mContext;

        public ViewHolder(View itemView, Context c) {
            super(itemView);
            mContext = c;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(PaymentMethod paymentMethod, int position) {
            mPaymentMethod = paymentMethod;
            String brand = paymentMethod.getBrand();
            // A missing brand becomes an empty string, so the text starts with a space and the
            // card number instead of the word null.
            if (brand == null) {
                brand = "";
            }
            mCardInfoTV.setText(brand + " " + paymentMethod.getCardNumber());

            // The default badge shows only when this method is marked default and Google Pay is
            // not the user's default. The else branch also hides a badge left over from a recycled
            // row.
            if (paymentMethod.isDefault() && !App.getInstance().getUserManager().getIsGooglePayDefault())
                mDefaultIcon.setVisibility(View.VISIBLE);
            else mDefaultIcon.setVisibility(View.GONE);

            mIconIV.setImageResource(Util.getCardBrandDrawable(paymentMethod.getBrand()));

            // The lambda reads mPaymentMethod when tapped, so a recycled row reports the method it
            // currently shows.
            itemMenu.setOnClickListener(view -> listener.onMoreClick(itemMenu, mPaymentMethod));
        }

        @Override
        public void onClick(View v) {
            // Row taps that arrive before setListener has been called are dropped.
            if (listener == null) return;
            listener.onSelect(mPaymentMethod);
        }
    }

    public interface Listener {
        void onClick(PaymentMethod paymentMethod);

        void onSelect(PaymentMethod paymentMethod);

        void onMoreClick(View view, PaymentMethod paymentMethod);
    }
}
