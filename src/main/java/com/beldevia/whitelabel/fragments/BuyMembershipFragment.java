/*
 * Buy form for one plan or one balance package, chosen by the arguments. A non-null BALANCE_ID
 * selects balance mode; otherwise MEMBERSHIP_ID is used. The pay button stays disabled until the
 * wallet observer finds the item by id. The radio group picks one of three ways to pay, and each
 * change reprices the item through showChoice. A purchase made by the view model ends in state 1
 * or 28, while one made on the payment page returns through onActivityResult. Both lead to onPaid,
 * which shows a tick animation and then navigates.
 */
package com.beldevia.whitelabel.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.beldevia.whitelabel.helpers.DialogHelper;
import com.beldevia.whitelabel.models.Membership;
import com.beldevia.whitelabel.models.PaymentMethod;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.PaymentViewModel;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.RadioButton_;
import com.beldevia.whitelabel.views.TextView_;

import java.util.Collection;

/**
 * Buy form for a plan ("MEMBERSHIP_ID", titled by "MEMBERSHIP_TYPE") or a balance package
 * ("BALANCE_ID"), both looked up in the wallet. It pays with the saved default card, with that
 * card confirmed by its security code on the payment page, or once on the payment page.
 */
public class BuyMembershipFragment extends AppFragment {

    /**
     * Public so that the top-up screen can pass the package id.
     */
    public static final String ARG_BALANCE_ID = "BALANCE_ID";
    /**
     * Request code of the payment page; the page closes with result 10333 once paid.
     */
    private static final int PAYMENT_PAGE = 10268;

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
    @BindView(R.id.description)
    TextView_ mDescription;
    @BindView(R.id.payment_group)
    RadioGroup mPaymentGroup;
    @BindView(R.id.saved_card_rb)
    RadioButton_ mSavedCardRB;
    @BindView(R.id.ccv_card_rb)
    RadioButton_ mCcvCardRB;
    @BindView(R.id.auto_renew_switch)
    SwitchCompat mAutoRenewSwitch;
    @BindView(R.id.pay_btn)
    Button_ mPayBtn;

    /**
     * At most one of membershipId and balanceId drives each decision, and a non-null balanceId
     * always wins.
     */
    private String membershipId;
    private String balanceId;
    /**
     * Null while there is no default card; it is also the card whose id and discount are used.
     */
    private PaymentMethod paymentMethod;
    /**
     * Null until the wallet contains an entry with the requested id.
     */
    private Membership item;
    private UserViewModel userViewModel;
    private PaymentViewModel paymentViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        membershipId = getArgs().getString("MEMBERSHIP_ID");
        balanceId = getArgs().getString(ARG_BALANCE_ID);
        int type = getArgs().getInt("MEMBERSHIP_TYPE", 0);
        // With no balance id, type 10 gives the bicycle title, 5 gives the scooter title, and any
        // other value, including the default 0, gives the membership title.
        setName(balanceId != null ? R.string.page_title_add_to_balance
                : type == 10 ? R.string.bicycle : type == 5 ? R.string.scooter : R.string.page_title_membership);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_membership, container, false);
        ButterKnife.bind(this, view);
        // Filled in the primary colour as the app's other action buttons, grey while disabled.
        GradientDrawable payBackground = new GradientDrawable();
        payBackground.setCornerRadius(Util.convertDpToPixel(12, getContext()));
        // The first matching state set wins. The enabled set maps to the primary colour, and the
        // empty set after it matches every other state, so a disabled button is grey. Putting the
        // empty set first would make it match always.
        payBackground.setColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {}},
                new int[]{Util.getPrimaryColor(), getResources().getColor(R.color.inactive_color)}));
        mPayBtn.setBackground(payBackground);
        // The pay button waits for the item to be found in the wallet.
        mPayBtn.setEnabled(false);
        // Registered before setPaymentMethod(null) so that its check call already runs showChoice.
        mPaymentGroup.setOnCheckedChangeListener((group, checkedId) -> showChoice());
        // Starts with no card: both saved-card options are disabled and the one-time option is
        // checked until the view model reports a default card.
        setPaymentMethod(null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        userViewModel.getWallet().observe(getViewLifecycleOwner(), wallet -> {
            if (wallet == null) return;
            Collection<Membership> items = balanceId != null ? wallet.getBalances() : wallet.getMemberships();
            String id = balanceId != null ? balanceId : membershipId;
            // Every entry whose id matches is shown, so with duplicate ids the last one wins. A
            // null id or list matches nothing and leaves the button disabled.
            if (items != null) for (Membership item : items) {
                if (id != null && id.equals(item.getId())) showItem(item);
            }
        });
        // A reported default card enables the saved-card options and moves the choice to the saved
        // card.
        userViewModel.getCurrentPaymentMethod().observe(getViewLifecycleOwner(), this::setPaymentMethod);
        userViewModel.getErrorMessages().observe(getViewLifecycleOwner(), this::showError);

        // 1: plan bought, 28: balance bought.
        paymentViewModel.getState().observe(getViewLifecycleOwner(), state -> {
            dismissLoadingDialog();
            if (state == 1 || state == 28) onPaid();
        });
        // The one-time payment's id travels with the page URL; a URL from the other stream has no
        // payment id.
        paymentViewModel.getOnetimePaymentData().observe(getViewLifecycleOwner(), payment -> openPaymentPage(payment.getRedirectUrl(), payment.getId()));
        paymentViewModel.getMercadoRedirectUrl().observe(getViewLifecycleOwner(), url -> openPaymentPage(url, null));
        paymentViewModel.getErrorMessages().observe(getViewLifecycleOwner(), this::showError);

        // Asked for only after every observer is attached, so the answer cannot be missed.
        userViewModel.getUserWallet(getContext());
    }

    /**
     * This is the only place that enables the pay button, so paying always has an item.
     */
    private void showItem(Membership item) {
        this.item = item;
        showChoice();
        membershipName.setText(item.getName());
        description1.setText(item.getFeatureLine1());
        description2.setText(item.getFeatureLine2());
        fleetName.setText(item.getFleet() != null ? item.getFleet().getName() : "");
        // Without a description, the text view keeps whatever it showed before.
        if (item.getDescription() != null)
            mDescription.setText(HtmlCompat.fromHtml(item.getDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        mPayBtn.setEnabled(true);
    }

    /**
     * For the payment chosen: what will be charged (a saved card's discount applies to a plan that
     * allows one) and the auto-renew switch, which only the saved card's purchase of a plan sends.
     */
    private void showChoice() {
        // Also runs before any item is found, so the auto-renew switch tracks the choice from the
        // start.
        boolean savedCard = mPaymentGroup.getCheckedRadioButtonId() == R.id.saved_card_rb;
        mAutoRenewSwitch.setVisibility(savedCard && balanceId == null ? View.VISIBLE : View.GONE);
        if (item == null) return;
        double price = item.getPrice();
        // The discount applies only with the saved card and a plan that allows it. For example, a
        // price of 20 with a 10 percent card discount gives 20 - 20 * 10 / 100 = 18.
        if (savedCard && item.isDiscount()) price -= price * paymentMethod.getDiscountPercent() / 100;
        amount.setText(StringUtils.convertPriceDoubleToString(price, item.getCurrency()));
    }

    /**
     * The saved-card choices need a default card; without one only the one-time payment is left.
     */
    private void setPaymentMethod(PaymentMethod method) {
        paymentMethod = method;
        // Both saved-card options send the card's id, so both are disabled without one.
        mSavedCardRB.setEnabled(method != null);
        mCcvCardRB.setEnabled(method != null);
        if (method != null)
            mSavedCardRB.setText((method.getBrand() == null ? "" : method.getBrand() + " ") + method.getCardNumber());
        // Changing the check fires the group listener, which reprices the item.
        mPaymentGroup.check(method != null ? R.id.saved_card_rb : R.id.one_time_rb);
    }

    @OnClick(R.id.pay_btn)
    void onPay() {
        showLoadingDialog();
        // Both saved-card branches read paymentMethod, which the enabled state above ties to a
        // default card being present.
        int choice = mPaymentGroup.getCheckedRadioButtonId();
        if (choice == R.id.saved_card_rb) {
            // The card's id and the balance id go straight to the view model; success arrives as
            // state 28.
            if (balanceId != null) paymentViewModel.buyBalance(balanceId, paymentMethod.getId());
            // 15: paid by card, as on the cards screen.
            else paymentViewModel.buyPlan(membershipId, paymentMethod.getId(), 15, mAutoRenewSwitch.isChecked());
        } else if (choice == R.id.ccv_card_rb) {
            // Confirming the card by its security code happens on a page whose URL the view model
            // supplies.
            if (balanceId != null) paymentViewModel.getMercadoCCVUrl4Balance(paymentMethod.getId(), balanceId);
            else paymentViewModel.getMercadoCCVUrl4Plan(paymentMethod.getId(), membershipId);
        } else if (balanceId != null) {
            paymentViewModel.byBalanceOneTime(balanceId);
        } else {
            paymentViewModel.byPlanOneTime(membershipId);
        }
    }

    /**
     * Ends the loading dialog before leaving, since the payment page takes over.
     */
    private void openPaymentPage(String url, String paymentId) {
        dismissLoadingDialog();
        Bundle args = new BundleBuilder()
                .putString(WebViewFragment.ARG_NAME, getString(R.string.page_title_payment))
                .putString(WebViewFragment.ARG_URL, url)
                .putString(WebViewFragment.ARG_PAYMENT_ID, paymentId)
                .toBundle();
        args.putBoolean(WebViewFragment.ARG_IS_PAYMENT, true);
        // The request code lets onActivityResult recognise this page's result.
        navigateForResult(WebViewFragment.class, args, PAYMENT_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result is ignored, so closing the page without paying changes
        // nothing.
        if (requestCode == PAYMENT_PAGE && resultCode == 10333) onPaid();
    }

    private void showError(String message) {
        dismissLoadingDialog();
        Util.showErrorSnackBar(getView(), getActivity(), message);
    }

    /**
     * Tick dialog, then a bought plan (with its auto-renew choice kept in the profile) goes Home
     * and a top-up returns to the wallet.
     */
    private void onPaid() {
        User user = getApp().getUserManager().getProfile();
        // Only a plan purchase with a cached profile stores the switch's position. It is read
        // whichever way the plan was paid, even when the switch was hidden.
        if (balanceId == null && user != null) {
            user.setAutoRenew(mAutoRenewSwitch.isChecked());
            getApp().getUserManager().setUser(user);
        }
        View view = View.inflate(getContext(), R.layout.dialog_successfull_tick, null);
        LottieAnimationView lottie = view.findViewById(R.id.iv_complete_icon);
        ((TextView) view.findViewById(R.id.tv_complete_text)).setText(balanceId == null ? R.string.text_happy_riding : R.string.text_balance_added);
        // Navigation waits for the animation to end, so the tick is always seen in full; the
        // dialog is closed first.
        lottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                DialogHelper.getInstance().closeDialog();
                if (balanceId == null) navigateHome();
                else navigateBack(WalletFragment.class);
            }
        });
        DialogHelper.getInstance().showCustomDialog(getContext(), 200, view, false, null, null, null,
                Util.getStyleId(getContext(), "transparentBackgroundDialog"), false);
        // Started after the dialog is shown so that the animation plays on screen.
        lottie.playAnimation();
    }
}
