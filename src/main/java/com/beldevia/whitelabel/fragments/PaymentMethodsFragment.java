/*
 * Lists the wallet's saved payment methods and lets the user change the default or delete one.
 * onActivityCreated creates the view models and observes them, and onResume asks for the wallet,
 * so the list fills on every return to the screen. Setting a default or deleting shows the loading
 * dialog and calls the payment view model. States 16 and 18 trigger a new wallet fetch, which
 * refills the adapter. Errors from either view model close the dialog and show a snackbar.
 */
package com.beldevia.whitelabel.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.PaymentMethodsListAdapter;
import com.beldevia.whitelabel.dialogs.MessageDialog;
import com.beldevia.whitelabel.models.PaymentMethod;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.PaymentViewModel;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's saved payment methods. Tapping one makes it the default, the row menu sets the
 * default or deletes, and the add button opens the cards screen to bind a new card.
 */
public class PaymentMethodsFragment extends AppFragment implements PaymentMethodsListAdapter.Listener {

    @BindView(R.id.rv_payment_methods)
    RecyclerView mPaymentMethodsRV;
    @BindView(R.id.no_payment_methods)
    TextView_ mNoPaymentMethodsTV;

    /**
     * Reports row taps and menu taps back through the Listener methods.
     */
    private PaymentMethodsListAdapter adapter;
    private UserViewModel userViewModel;
    private PaymentViewModel paymentViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setName(R.string.page_title_payment_methods);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_methods, container, false);
        ButterKnife.bind(this, view);
        adapter = new PaymentMethodsListAdapter(getContext());
        // Set before the list is attached so that the first rows already report taps.
        adapter.setListener(this);
        mPaymentMethodsRV.addItemDecoration(new DividerItemDecoration(1));
        mPaymentMethodsRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mPaymentMethodsRV.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        userViewModel.getWallet().observe(getViewLifecycleOwner(), wallet -> {
            if (wallet == null) return;
            // A null list becomes empty, which also shows the empty-state text.
            List<PaymentMethod> methods = wallet.getPaymentMethods() == null ? new ArrayList<>() : wallet.getPaymentMethods();
            adapter.setData(methods);
            mNoPaymentMethodsTV.setVisibility(methods.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // 16 (default set) and 18 (deleted) change the list, so it is fetched again.
        paymentViewModel.getState().observe(getViewLifecycleOwner(), state -> {
            // Any state closes the loading dialog, but only the two listed ones trigger a new
            // fetch.
            dismissLoadingDialog();
            if (state == 16 || state == 18) userViewModel.getUserWallet(getContext());
        });
        paymentViewModel.getErrorMessages().observe(getViewLifecycleOwner(), this::showError);
        // The wallet fetch can fail too; it goes through the same handler.
        userViewModel.getErrorMessages().observe(getViewLifecycleOwner(), this::showError);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also reloads after a card was added on the cards screen.
        userViewModel.getUserWallet(getContext());
    }

    private void showError(String message) {
        dismissLoadingDialog();
        Util.showErrorSnackBar(getView(), getActivity(), message);
    }

    @OnClick(R.id.add_payment_method)
    void onAddPaymentMethod() {
        // The list is not updated here; onResume fetches it again when the user comes back.
        navigate(PaymentsFragment.class);
    }

    @Override
    public void onClick(PaymentMethod paymentMethod) {
        // A row tap is handled the same way as choosing Default from the menu.
        onSelect(paymentMethod);
    }

    @Override
    public void onSelect(PaymentMethod paymentMethod) {
        // Choosing the card that is already the default sends nothing and shows no dialog.
        if (paymentMethod.isDefault()) return;
        showLoadingDialog();
        paymentViewModel.setCardDefalult(paymentMethod.getId());
    }

    @Override
    public void onMoreClick(View view, PaymentMethod paymentMethod) {
        // The theme wrapper styles the popup without changing the fragment's context.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(getContext(), R.style.MyPopupTheme), view);
        popup.setGravity(Gravity.END);
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        // For the current default, the item is both checked and disabled, so it only marks the
        // state.
        popup.getMenu().findItem(R.id.action_default).setEnabled(!paymentMethod.isDefault()).setChecked(paymentMethod.isDefault());
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_default) {
                onSelect(paymentMethod);
            } else if (item.getItemId() == R.id.action_delete) {
                // Deletion waits for confirmation. Only the positive button (-1) deletes, while
                // cancel (-2) or closing the dialog leaves the card untouched.
                MessageDialog.create(getContext(),
                        R.string.delete,
                        R.string.delete_your_card,
                        R.string.delete,
                        R.string.action_cancel,
                        action -> {
                            if (action == Dialog.BUTTON_POSITIVE) {
                                showLoadingDialog();
                                paymentViewModel.deleteCard(paymentMethod.getId());
                            }
                        }).show(getFragmentManager());
            }
            // Returns true for any item, marking the tap as handled.
            return true;
        });
        popup.show();
    }
}
