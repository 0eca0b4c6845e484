/*
 * Top-up screen that shows the wallet's balance and its balance packages, and controls the
 * automatic reload switch. onCreateView binds the views and the adapter, and onActivityCreated
 * creates the two view models and observes them; both must run before onResume asks for the
 * wallet. Each wallet update refills the balance text, the package list and the visibility of the
 * other-payments row. A tap on the switch shows the loading dialog and asks the server to change
 * reload. State 34 flips the flag in the cached profile, and an error puts the switch back to the
 * cached value.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.MembershipVersionsAdapter;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.beldevia.whitelabel.listeners.OnSelectListener;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.PaymentViewModel;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;

/**
 * Top-up: the current balance, the wallet's balance packages (a chosen one opens the buy form),
 * the automatic reload switch, and the other ways to pay: the wallet's other payment services
 * (shown when it lists any) and cash.
 */
public class AddToBalanceFragment extends AppFragment implements OnSelectListener {

    @BindView(R.id.balance_tv)
    TextView_ mBalanceTV;
    @BindView(R.id.reload_switch)
    SwitchCompat mReloadSwitch;
    @BindView(R.id.balances_recycler_view)
    RecyclerView mBalancesRV;
    @BindView(R.id.other_payments)
    View mOtherPayments;

    /**
     * Holds the balance packages and reports taps through onSelect.
     */
    private MembershipVersionsAdapter adapter;
    private UserViewModel userViewModel;
    private PaymentViewModel paymentViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setName(R.string.page_title_add_to_balance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_to_balance, container, false);
        ButterKnife.bind(this, view);
        adapter = new MembershipVersionsAdapter(getContext(), this);
        mBalancesRV.addItemDecoration(new DividerItemDecoration(1));
        mBalancesRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mBalancesRV.setAdapter(adapter);
        User user = getApp().getUserManager().getProfile();
        // Starts from the cached profile; with no profile the switch is off.
        mReloadSwitch.setChecked(user != null && user.isReload());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models are scoped to this fragment, so they are obtained here before any
        // observer or onResume uses them.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        userViewModel.getWallet().observe(getViewLifecycleOwner(), wallet -> {
            if (wallet == null) return;
            mBalanceTV.setText(StringUtils.convertPriceDoubleToString(wallet.getBalance(), wallet.getCurrency()));
            // Copies the packages into a new list, and a null list becomes empty so old rows are
            // cleared.
            adapter.setBalances(wallet.getBalances() == null ? new ArrayList<>() : new ArrayList<>(wallet.getBalances()));
            // The row is hidden when the wallet lists no other payment services, whether the list
            // is null or empty.
            mOtherPayments.setVisibility(wallet.getOtherPayments() == null || wallet.getOtherPayments().isEmpty() ? View.GONE : View.VISIBLE);
        });
        // 34: the server switched the automatic reload, so the cached profile follows.
        paymentViewModel.getState().observe(getViewLifecycleOwner(), state -> {
            // Every state ends the loading dialog, including states this screen does not act on.
            dismissLoadingDialog();
            User user = getApp().getUserManager().getProfile();
            if (state == 34 && user != null) {
                // Flips the cached value instead of reading it from the server, for example false
                // becomes true. The switch already shows the new position from the tap, and
                // setChecked confirms it.
                user.setReload(!user.isReload());
                getApp().getUserManager().setUser(user);
                mReloadSwitch.setChecked(user.isReload());
            }
        });
        paymentViewModel.getErrorMessages().observe(getViewLifecycleOwner(), message -> {
            User user = getApp().getUserManager().getProfile();
            // The tap has already moved the switch, so on a failed change it goes back to the
            // cached value, or off when there is no profile.
            mReloadSwitch.setChecked(user != null && user.isReload());
            showError(message);
        });
        userViewModel.getErrorMessages().observe(getViewLifecycleOwner(), this::showError);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also shows the new balance after a top-up.
        userViewModel.getUserWallet(getContext());
    }

    /**
     * Shared by both view models' error streams; it closes a loading dialog that may still be up
     * before showing the snackbar.
     */
    private void showError(String message) {
        dismissLoadingDialog();
        Util.showErrorSnackBar(getView(), getActivity(), message);
    }

    @OnClick(R.id.reload_switch)
    void onReloadClick() {
        // The dialog stays until the payment view model sends either a state or an error.
        showLoadingDialog();
        paymentViewModel.changeReload();
    }

    @OnClick(R.id.other_payments)
    void openOtherPayments() {
        navigate(AlternativePaymentsFragment.class);
    }

    @OnClick(R.id.pay_with_cash)
    void openPayWithCash() {
        navigate(PayWithCashFragment.class);
    }

    @Override
    public void onSelect(int index) {
        // Goes by the adapter's selected item and not by index, and does nothing if none is
        // selected. Only the package id is passed; the buy screen looks it up again in the
        // wallet's balances.
        if (adapter.getSelectedItem() != null) {
            navigate(BuyMembershipFragment.class, new BundleBuilder().putString(BuyMembershipFragment.ARG_BALANCE_ID, adapter.getSelectedItem().getId()).toBundle());
        }
    }
}
