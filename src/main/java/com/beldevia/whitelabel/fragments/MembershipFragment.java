/*
 * Shows the signed-in user's current plan, if the profile has one, above a list of plans loaded
 * through UserViewModel, and lets the user pick a plan or redeem a coupon code. The plan list and
 * load state arrive as LiveData observed in onActivityCreated. The adapter reports each selection
 * back through onSelect, which stores the plan and enables the select button. Opening
 * MembershipViewFragment needs two steps in order: the plan is pushed sticky on the app bus, then
 * navigate runs with a view or edit mode built by createArgs. viewModel is assigned only in
 * onActivityCreated, so retry and coupon calls depend on that having run first.
 */
package com.beldevia.whitelabel.fragments;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.AddMembershipAdapter;
import com.beldevia.whitelabel.helpers.DialogHelper;
import com.beldevia.whitelabel.models.Plan;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.DateUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.LoadingView;
import com.beldevia.whitelabel.views.TextView_;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MembershipFragment extends AppFragment implements AddMembershipAdapter.SelectListener {

    @BindView(R.id.rv_membership)
    RecyclerView rvMembership;
    @BindView(R.id.select_but)
    Button_ selectBut;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.membershipLayout)
    View membershipLayout;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.feature_line_2)
    TextView_ featureLine2;
    @BindView(R.id.plan_price)
    TextView_ priceTV;
    @BindView(R.id.plan_description)
    TextView_ planDescription;
    @BindView(R.id.plan_name)
    TextView_ planName;
    @BindView(R.id.expiration_date_tv)
    TextView_ expiresName;

    private AddMembershipAdapter adapter;
    /**
     * Plan currently chosen in the list, or null when none is; only onSelect changes it.
     */
    private Plan selectedItem;
    /**
     * Null until onActivityCreated assigns it; the retry lambda and the coupon dialog read it
     * later.
     */
    private UserViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("open_membership");
        setName(R.string.page_title_membership);
        // The coupon-titled action is handled by onAction below, which opens the promo-code
        // dialog.
        setAction(R.string.page_title_coupon);
    }

    /**
     * Builds the arguments MembershipViewFragment reads under "extra_membership"; this file passes
     * its STATE_VIEW or STATE_EDIT.
     */
    public static Bundle createArgs(int state) {
        Bundle args = new Bundle();
        args.putInt("extra_membership", state);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership, container, false);
        ButterKnife.bind(this, view);
        adapter = new AddMembershipAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvMembership.addItemDecoration(new DividerItemDecoration(1));
        rvMembership.setHasFixedSize(true);
        rvMembership.setLayoutManager(linearLayoutManager);
        rvMembership.setAdapter(adapter);
        adapter.setListener(this);
        // Starts disabled, so nothing can be chosen until the adapter reports a selection through
        // onSelect.
        setSelectButtonEnable(false);
        loadingView.setErrorRes(R.string.internet_connection_failed);
        loadingView.setLoadingRes(R.string.loading);
        // The lambda reads the viewModel field when retry fires, not now, so it sees the instance
        // assigned in onActivityCreated.
        loadingView.setOnRetryListener(() -> viewModel.reloadMembership(false));
        User user = getApp().getUserManager().getProfile();
        // The current-plan card and its divider appear only when the profile has a plan; otherwise
        // both are hidden.
        if (user != null && user.getPlan() != null) {
            membershipLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            expiresName.setVisibility(View.VISIBLE);
            priceTV.setText(String.valueOf(user.getPlan().getPrice()));
            planName.setText(user.getPlan().getName());
            planDescription.setText(user.getPlan().getFeatureLine1());
            featureLine2.setText(user.getPlan().getFeatureLine2());
            // Plans of type 10 show a remaining ride count. Other plans show the expiry date, and
            // the line is hidden when there is no expiry date.
            if (user.getPlan() != null && user.getPlan().getType().intValue() == 10) {
                expiresName.setText(getString(R.string.ride_count, String.valueOf(user.getSingleRideCount())));
                // The error colour is used only for a count of exactly 0; a null count falls to
                // blue.
                if (user.getSingleRideCount() != null && user.getSingleRideCount() == 0) {
                    expiresName.setTextColor(getResources().getColor(R.color.error_dark_color));
                } else {
                    expiresName.setTextColor(getResources().getColor(R.color.blue));
                }
            } else if (user.getPlanExpiryDate() != null) {
                // Short date and time styles with the French locale, whatever the device locale
                // is.
                DateFormat formatTime = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT, Locale.FRANCE);
                expiresName.setText(getString(R.string.expires, formatTime.format(user.getPlanExpiryDate())));
                Date currentDay = new Date();
                // Error colour when DateUtils.isAfterDay(now, expiry) is true, blue otherwise.
                if (DateUtils.isAfterDay(currentDay, user.getPlanExpiryDate())) {
                    expiresName.setTextColor(getResources().getColor(R.color.error_dark_color));
                } else {
                    expiresName.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                expiresName.setVisibility(View.GONE);
            }
        } else {
            membershipLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment. It is assigned before the observers are registered and before
        // any retry or coupon call can use it.
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        viewModel.loadMoreMemberships();
        viewModel.getPlans().observe(getViewLifecycleOwner(), (plans) -> {
            if (plans != null) {
                getApp().hideSoftKeyboard();
                // Each non-null emission replaces the whole list (reset, then addAll); null
                // emissions leave the list as it is.
                adapter.reset();
                adapter.addAll(plans);
            }
        });
        viewModel.getState().observe(getViewLifecycleOwner(), (state) -> {
            getApp().hideSoftKeyboard();
            // State 8 shows a failure snackbar and returns only while isAlive() holds; otherwise
            // it falls through to the handling below.
            if (state == 8 && isAlive()) {
                Snackbar.make(getView(), R.string.failed, Snackbar.LENGTH_SHORT).show();
                return;
            }
            // With data present, the full-screen loading view is cleared and progress shows in the
            // adapter. For example, state 9 with 3 items sets adapter mode 9, but with 0 items it
            // sets loadingView mode 1. Without data, adapter mode is cleared and loadingView maps
            // 9 to 1 and 10 to 2 (both reset the list), and maps anything else to 0.
            if (viewModel.hasData()) {
                loadingView.setMode(0);
                switch (state) {
                    case 9:
                        if (adapter.getItemCount() >= 1) {
                            adapter.setLoadingMode(9);
                        } else {
                            loadingView.setMode(1);
                        }
                        break;
                    case 10:
                        adapter.setLoadingMode(10);
                        break;
                    default:
                        adapter.setLoadingMode(0);
                }
            } else {
                adapter.setLoadingMode(0);
                switch (state) {
                    case 9:
                        loadingView.setMode(1);
                        adapter.reset();
                        break;
                    case 10:
                        loadingView.setMode(2);
                        adapter.reset();
                        break;
                    case 11:
                        loadingView.setMode(0);
                        loadingView.setMode(0);
                        break;
                    default:
                        loadingView.setMode(0);
                }
            }
            // Coupon applied: show the success animation dialog
            if (state == 19) {
                @SuppressLint("InflateParams")
                View view = View.inflate(getContext(), R.layout.dialog_successfull_tick, null);
                LottieAnimationView animationView = view.findViewById(R.id.iv_complete_icon);
                TextView tvText = view.findViewById(R.id.tv_complete_text);
                tvText.setText(getString(R.string.text_successfully_applied));
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Closes the dialog as soon as the tick animation finishes, so the success
                        // dialog dismisses itself.
                        DialogHelper.getInstance().closeDialog();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                DialogHelper.getInstance().showCustomDialog(getContext(), 200, view, false, null, null, null,
                        Util.getStyleId(getContext(), "transparentBackgroundDialog"), false);
                // Played only after the dialog is shown; the end callback then closes it through
                // the same DialogHelper instance.
                animationView.playAnimation();
            }
        });
        viewModel.getErrorMessages().observe(getViewLifecycleOwner(), (errorMessage) -> {
            getApp().hideSoftKeyboard();
            // Also closes any loading dialog still open, for example one from a coupon request.
            dismissLoadingDialog();
            Util.showErrorSnackBar(this.getView(), this.getActivity(), errorMessage);
        });
    }

    /**
     * Keeps the text colour and the enabled state in step.
     */
    private void setSelectButtonEnable(boolean isEnabled) {
        selectBut.setTextColor(getResources().getColor(isEnabled ? R.color.white : R.color.disable));
        selectBut.setEnabled(isEnabled);
    }

    @OnClick(R.id.select_but)
    public void onSelectPlan() {
        // Does nothing without a selection, in addition to the button being disabled.
        if (this.selectedItem != null) {
            // Must come before navigate: MembershipViewFragment pops this sticky plan in its
            // onCreate.
            getApp().getBus().pushSticky(selectedItem);
            navigate(MembershipViewFragment.class, createArgs(MembershipViewFragment.STATE_EDIT));
        }
    }

    @Override
    public void onSelect(Boolean isSelect, Plan item) {
        setSelectButtonEnable(isSelect);
        if (isSelect) {
            this.selectedItem = item;
        } else
            this.selectedItem = null;
    }

    @OnClick(R.id.membershipLayout)
    void onMembershipClick() {
        // membershipLayout is visible only when onCreateView found a profile with a plan, and this
        // handler relies on that.
        User user = getApp().getUserManager().getProfile();
        getApp().getBus().pushSticky(user.getPlan());
        navigate(MembershipViewFragment.class, createArgs(MembershipViewFragment.STATE_VIEW));
    }

    public void showPromoCodeDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.coupon_dialog, null);
        EditText editText = dialogView.findViewById(R.id.input_comment);
        TextInputLayout codeLayout = dialogView.findViewById(R.id.code_layout);


        // The positive button gets a null listener here and its real one in the show listener.
        // That keeps the dialog from closing on every click, so an empty code can leave it open
        // with an error.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setCancelable(false)
                .setTitle(R.string.enter_promo_code)
                .setPositiveButton(R.string.action_save, null)
                .setNegativeButton(R.string.action_cancel, null)
                .create();
        dialog.setOnShowListener(dialogInterface -> {
            // getButton returns the button only once the dialog is shown, hence this is done
            // inside the show listener.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            button.setOnClickListener(view -> {
                // Whitespace-only input counts as empty: "  " trims to length 0 and sets the
                // error. Valid input is sent untrimmed.
                if (editText.getText().toString().trim().length() == 0) {
                    codeLayout.setError(getResources().getString(R.string.error_promo_code_required));
                } else {
                    getApp().hideSoftKeyboard();
                    dialog.dismiss();
                    // The loading dialog closes right after couponsCode returns; the outcome
                    // arrives later as state 19 or as an error message.
                    showLoadingDialog();
                    viewModel.couponsCode(editText.getText().toString());
                    dismissLoadingDialog();

                }
            });
        });
        dialog.show();

    }

    @Override
    public void onAction() {
        showPromoCodeDialog();
    }

    /**
     * Intentionally empty: no reaction when the connection drops.
     */
    @Override
    public void onInternetUnavailable() {

    }
}
