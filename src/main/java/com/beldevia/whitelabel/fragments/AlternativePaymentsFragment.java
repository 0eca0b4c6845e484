/*
 * Shows the alternative payment options found in the user's wallet as a list, and each row opens a
 * payment web address. onViewCreated gets the UserViewModel and asks it to load the wallet.
 * showOtherPayments then observes the wallet LiveData and rebuilds the list on each emission. A
 * row click comes back through onItemClick.
 */
package com.beldevia.whitelabel.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.AlternativePaymentsAdapter;
import com.beldevia.whitelabel.models.PaymentModel;
import com.beldevia.whitelabel.viewModels.UserViewModel;

import java.util.ArrayList;
import java.util.List;

public class AlternativePaymentsFragment extends AppFragment implements AlternativePaymentsAdapter.ItemClickCallBack {

    private RecyclerView paymentRecycler;
    private UserViewModel userViewModel;

    public static AlternativePaymentsFragment newInstance() {
        return new AlternativePaymentsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setName(R.string.other_payments_lovercase);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alternative_payments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned for this fragment across lookups.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.getUserWallet(getContext());
        paymentRecycler = view.findViewById(R.id.payment_recycler);
        showOtherPayments();
    }

    private void showOtherPayments() {

        // One list is shared by every emission and is cleared at the top of the observer, so
        // entries from an earlier wallet do not pile up.
        final List<PaymentModel> paymentModels = new ArrayList<>();

        String label_tellcell = getResources().getString(R.string.label_tellcell);
        String label_easyPay = getResources().getString(R.string.label_easypay);

        String url_tellcell = getResources().getString(R.string.url_tellcell);
        String url_easyPay = getResources().getString(R.string.url_easyPay);

        final String terminalAndOnline = getResources().getString(R.string.terminal_and_online);


        // Observing with the view lifecycle owner stops the callback once the view is destroyed,
        // so it does not reach a recycler from a destroyed view.
        userViewModel.getWallet().observe(getViewLifecycleOwner(), wallet -> {
            paymentModels.clear();
            for (String otherPayment : wallet.getOtherPayments()) {

                // Each wallet entry is lowercased before the compare, so a match needs the label
                // resource itself to be lowercase. Entries that match neither label are skipped,
                // and a repeated entry adds a second row.
                if (otherPayment.toLowerCase().equals(label_tellcell)) {
                    paymentModels.add(new PaymentModel(R.drawable.ic_telcell, terminalAndOnline, url_tellcell));
                } else if (otherPayment.toLowerCase().equals(label_easyPay)) {
                    paymentModels.add(new PaymentModel(R.drawable.ic_easypay, terminalAndOnline, url_easyPay));
                }
            }

            // A new adapter and layout manager are set on every change, so the list always shows
            // the latest wallet.
            AlternativePaymentsAdapter alternativePaymentsAdapter = new AlternativePaymentsAdapter(requireContext(), paymentModels, this);
            paymentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            paymentRecycler.setAdapter(alternativePaymentsAdapter);
        });

    }

    @Override
    public void onItemClick(String url) {
        // The address goes to whatever app handles ACTION_VIEW for it, usually a browser for web
        // addresses.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(viewIntent);
    }

}
