/*
 * Binds a list of payment options to rows that show each option's icon resource and description.
 * It forwards the option's URL string to the callback when a row is tapped. The list is used as
 * given and read on each bind, so its size and order decide the rows.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.PaymentModel;

import java.util.List;

/**
 * Lists the wallet's other ways to pay (terminal and online services), each with its logo and
 * text. Tapping a row hands its link to the callback.
 */
public class AlternativePaymentsAdapter extends RecyclerView.Adapter<AlternativePaymentsAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied, so changes to this list show only after the caller notifies
     * the adapter.
     */
    private final List<PaymentModel> payments;
    private final ItemClickCallBack callBack;

    public AlternativePaymentsAdapter(Context context, List<PaymentModel> payments, ItemClickCallBack callBack) {
        this.context = context;
        this.payments = payments;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_payments_types, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentModel payment = payments.get(position);
        holder.icon.setImageResource(payment.getIcon());
        holder.text.setText(payment.getDescription());
        // The listener is set again on each bind and captures this position's model, so a reused
        // row reports the link of what it currently shows; the callback must be non-null.
        holder.itemView.setOnClickListener(v -> callBack.onItemClick(payment.getUrl()));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    public interface ItemClickCallBack {
        void onItemClick(String url);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.payment_icon);
            text = itemView.findViewById(R.id.payment_text);
        }
    }
}
