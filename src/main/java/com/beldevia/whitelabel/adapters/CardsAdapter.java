/*
 * Shows a mixed list of payment types and saved cards in a RecyclerView. getItemViewType picks a
 * row type from each item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the item to that holder's bind. Rows report taps to the single Listener
 * set by setListener. The state given to the constructor decides, once per card holder, whether
 * card rows select the card or show an overflow menu. Items are loaded through addAll and removed
 * one card at a time with remove.
 */
package com.beldevia.whitelabel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.fragments.AppFragment;
import com.beldevia.whitelabel.fragments.PaymentsFragment;
import com.beldevia.whitelabel.models.Card;
import com.beldevia.whitelabel.models.PaymentType;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CARD = 1;
    private static final int TYPE_PAYMENT = 2;

    /**
     * This is final and read only when a card holder is built, so card row behaviour cannot change
     * for the life of the adapter.
     */
    private final int state;
    /**
     * Holds PaymentType and Card objects together, and the index of each item is the adapter
     * position RecyclerView asks about.
     */
    protected List<Object> items = new ArrayList<>();
    protected AppFragment appFragment;
    private Listener listener;

    public CardsAdapter(AppFragment appFragment, int state) {
        super();
        this.state = state;
        this.appFragment = appFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_PAYMENT:
                return new PaymentViewHolder(inflater.inflate(R.layout.view_payments_types, parent, false));
            case TYPE_CARD:
                return new CardViewHolder(inflater.inflate(R.layout.view_cards, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class, which was chosen from the item's class in
        // getItemViewType, so each cast matches the item at that position.
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).bind((Card) items.get(position));
        } else if (holder instanceof PaymentViewHolder) {
            ((PaymentViewHolder) holder).bind((PaymentType) items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof PaymentType) {
            return TYPE_PAYMENT;
        } else if (item instanceof Card) {
            return TYPE_CARD;
        }
        return super.getItemViewType(position);
    }

    /**
     * Payment rows use the payment type's own id, and any other item in range gets minus 100 times
     * its position. For example, position 3 gives -300 and position 0 gives 0.
     */
    @Override
    public long getItemId(int position) {
        if (position < items.size()) {
            Object item = items.get(position);
            if (item instanceof PaymentType) {
                return ((PaymentType) item).getId();
            } else return (-position * 100);
        }
        return -getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void reset() {
        items.clear();
    }

    /**
     * Appends after the existing items and redraws the whole list.
     */
    public void addAll(Collection<Object> cardsArray) {
        items.addAll(cardsArray);
        notifyDataSetChanged();
    }

    /**
     * Finds the card by equals. A card not in the list is ignored; otherwise one row is removed
     * and animated out at its old index.
     */
    public void remove(Card item) {
        int index = items.indexOf(item);
        if (index == -1) return;
        items.remove(index);
        notifyItemRangeRemoved(index, 1);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onClick reports payment rows and onSelect reports card rows in select mode. onMoreClick
     * reports the overflow button, passing that button as the anchor view along with its card.
     */
    public interface Listener {

        void onClick(PaymentType paymentType);

        void onSelect(Card card);

        void onMoreClick(View view, Card card);
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PaymentType paymentType;

        @BindView(R.id.payment_text)
        TextView_ paymentText;

        @BindView(R.id.payment_icon)
        ImageView paymentIcon;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * The icon value is used as a drawable resource id and resolved through the fragment's
         * context, so the fragment must be attached when rows are bound.
         */
        public void bind(PaymentType item) {
            this.paymentType = item;
            paymentIcon.setBackground(ContextCompat.getDrawable(appFragment.getContext(), paymentType.getIcon()));
            paymentText.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (listener == null) return;
            listener.onClick(paymentType);
        }
    }


    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.card_number)
        TextView_ cardNumber;

        @BindView(R.id.card_type)
        TextView_ cardType;

        @BindView(R.id.menu_button)
        ImageButton itemMenu;

        @BindView(R.id.next_icon)
        ImageButton nextIcon;

        @BindView(R.id.ll_credit_card_list)
        LinearLayout llCreditCardlist;

        private Card card;

        public CardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In state 2 the row selects the card; otherwise it shows the overflow menu
            if (state == PaymentsFragment.STATE_SELECT) {
                nextIcon.setVisibility(View.VISIBLE);
                cardNumber.setOnClickListener(this);
                cardType.setOnClickListener(this);
                nextIcon.setOnClickListener(this);
                itemMenu.setVisibility(View.GONE);
            } else {
                nextIcon.setVisibility(View.GONE);
                itemMenu.setVisibility(View.VISIBLE);
                // The lambda reads card only when tapped, so it reports whichever card was bound
                // to this holder most recently.
                itemMenu.setOnClickListener(view -> listener.onMoreClick(itemMenu, card));
            }

        }

        public void bind(Card item) {
            this.card = item;
            cardNumber.setText(String.valueOf(item.getCardNumber()));
            // Default cards are marked with an asterisk. Other cards get empty text so that a
            // recycled row does not keep an earlier marker.
            if (item.isDefaultCard()) {
                cardType.setText("*");
            } else cardType.setText("");
        }

        @Override
        public void onClick(View v) {
            if (listener == null) return;
            listener.onSelect(card);
        }
    }

}
