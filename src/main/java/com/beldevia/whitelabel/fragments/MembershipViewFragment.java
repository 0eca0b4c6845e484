/*
 * Shows one plan in one of two modes. View mode shows the current plan with an auto-renew checkbox
 * saved through the action. Edit mode shows a plan chosen in the list and continues to payment.
 * onCreate takes the plan from a sticky bus event and the mode from the "extra_membership"
 * argument, both before onCreateView reads them. onActivityCreated assigns userViewModel, which
 * onAction uses, and when the state observer sees state 1 it copies the checkbox into the stored
 * profile and goes back. In edit mode, continue packs the plan's id, the auto-renew choice, price
 * and discount into PaymentsFragment arguments.
 */
package com.beldevia.whitelabel.fragments;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.Plan;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.DateUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.TextView_;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MembershipViewFragment extends AppFragment {

    /**
     * Mode values carried in "extra_membership"; MembershipFragment passes them through its
     * createArgs.
     */
    public final static int STATE_VIEW = 1;
    public final static int STATE_EDIT = 2;
    @BindView(R.id.keyDesc)
    TextView_ keyDesc;
    @BindView(R.id.auto_renew)
    AppCompatCheckBox autoRenew;
    private UserViewModel userViewModel;

    @BindView(R.id.expiration_date_tv)
    TextView_ expiresName;
    @BindView(R.id.plan_description)
    TextView_ planDescription;
    @BindView(R.id.plan_name)
    TextView_ planName;
    @BindView(R.id.plan_price)
    TextView_ planPrice;
    @BindView(R.id.feature_line_2)
    TextView_ featureLine2;
    @BindView(R.id.continue_but)
    Button_ continueBut;
    @BindView(R.id.long_description)
    TextView_ longDescription;
    @BindView(R.id.special_plan_name)
    TextView_ specialPlanName;
    @BindView(R.id.special_plan_description)
    TextView_ specialPlanDescription;
    @BindView(R.id.special_plan_price)
    TextView_ specialPlanPrice;
    @BindView(R.id.special_plan_price_icon)
    ImageView specialPlanPriceIcon;
    @BindView(R.id.special_feature_line_2)
    TextView_ specialFeatureLine;
    @BindView(R.id.special_membership_layout)
    View specialMembershipLayout;
    @BindView(R.id.membership_layout)
    View membershipLayout;
    /**
     * Plan shown on screen, popped from the bus in onCreate; the code checks it for null before
     * each use.
     */
    private Plan item;
    private int state;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = getApp().getBus().popSticky(Plan.class);
        // Defaults to STATE_VIEW when no argument was passed.
        state = getArgs().getInt("extra_membership", STATE_VIEW);
        if (state == STATE_VIEW) {
            getApp().logContentView("open_ongoing_membership");
            setName(R.string.page_title_ongoing_membership);
            // Only view mode gets the save action; its handler sends the checkbox value.
            setAction(R.string.action_save);
        } else {
            getApp().logContentView("open_add_membership");
            setName(R.string.page_title_add_membership);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        userViewModel.getState().observe(getViewLifecycleOwner(), (state) -> {
            dismissLoadingDialog();
            // State 1 stores the checkbox value, not a value read back from the view model, in the
            // profile, then leaves the screen.
            if (state == 1) {
                User user = getApp().getUserManager().getProfile();
                user.setAutoRenew(autoRenew.isChecked());
                getApp().getUserManager().setUser(user);
                navigateBack();
            }
        });

        userViewModel.getErrorMessages().observe(getViewLifecycleOwner(), (errorMessage) -> {
            dismissLoadingDialog();
            Util.showErrorSnackBar(this.getView(), this.getActivity(), errorMessage);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_view, container, false);
        ButterKnife.bind(this, view);
        // Plans whose program has type 10 use the special layout. Anything else, including a null
        // item, uses the standard one. initData fills both, so only visibility differs.
        if (this.item != null && this.item.getProgram() != null && this.item.getProgram().getType().intValue() == 10) {
            membershipLayout.setVisibility(View.GONE);
            specialMembershipLayout.setVisibility(View.VISIBLE);
        } else {
            membershipLayout.setVisibility(View.VISIBLE);
            specialMembershipLayout.setVisibility(View.GONE);

        }
        // SRC_IN tints only the icon's opaque pixels white, keeping its shape.
        specialPlanPriceIcon.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        initData();
        // View mode describes the user's own plan: ride count for type 10, otherwise the expiry
        // date. expiresName is left as inflated when neither applies.
        if (state == STATE_VIEW) {
            continueBut.setVisibility(View.GONE);
            User user = getApp().getUserManager().getProfile();
            if (user != null) {
                if (user.getPlan() != null && user.getPlan().getType().intValue() == 10) {
                    expiresName.setVisibility(View.VISIBLE);
                    expiresName.setText(getString(R.string.ride_count, String.valueOf(user.getSingleRideCount())));
                    if (user.getSingleRideCount() != null && user.getSingleRideCount() == 0) {
                        expiresName.setTextColor(getResources().getColor(R.color.error_dark_color));
                    } else {
                        expiresName.setTextColor(getResources().getColor(R.color.blue));
                    }
                } else if (user.getPlanExpiryDate() != null) {
                    expiresName.setVisibility(View.VISIBLE);
                    DateFormat formatTime = DateFormat.getDateTimeInstance(
                            DateFormat.SHORT, DateFormat.SHORT, Locale.FRANCE);
                    expiresName.setText(getString(R.string.expires, formatTime.format(user.getPlanExpiryDate())));
                    Date currentDay = new Date();
                    if (DateUtils.isAfterDay(currentDay, user.getPlanExpiryDate())) {
                        expiresName.setTextColor(getResources().getColor(R.color.error_dark_color));
                    } else {
                        expiresName.setTextColor(getResources().getColor(R.color.blue));
                    }
                }
                // The checkbox shows only when the profile's plan allows auto-renew, preset from
                // the user's stored flag. Otherwise it is hidden and unchecked, so onAction would
                // send false.
                if (user.getPlan() != null && user.getPlan().isAutoRenewEnable()) {
                    keyDesc.setVisibility(View.VISIBLE);
                    autoRenew.setVisibility(View.VISIBLE);
                    autoRenew.setChecked(user.isAutoRenew());
                } else {
                    keyDesc.setVisibility(View.GONE);
                    autoRenew.setVisibility(View.GONE);
                    autoRenew.setChecked(false);
                    autoRenew.setSelected(false);
                }
            }
        } else {
            continueBut.setVisibility(View.VISIBLE);
            // Edit mode offers auto-renew when the chosen plan allows it, starting from the
            // checkbox's layout state.
            if (this.item != null && this.item.isAutoRenewEnable()) {
                keyDesc.setVisibility(View.VISIBLE);
                autoRenew.setVisibility(View.VISIBLE);
            } else {
                autoRenew.setVisibility(View.GONE);
                keyDesc.setVisibility(View.GONE);
                autoRenew.setChecked(false);
                autoRenew.setSelected(false);
            }
        }


        return view;
    }

    private void initData() {
        if (item != null) {
            planName.setText(item.getName());
            specialPlanName.setText(item.getName());
            planDescription.setText(item.getFeatureLine1());
            specialPlanDescription.setText(item.getFeatureLine1());
            planPrice.setText(String.valueOf(item.getPrice()));
            specialPlanPrice.setText(String.valueOf(item.getPrice()));
            featureLine2.setText(item.getFeatureLine2());
            specialFeatureLine.setText(item.getFeatureLine2());
            // The long description is treated as HTML. It uses the compact mode flag on API 24 and
            // later, and the one-argument form before that.
            if (item.getDescription() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    longDescription.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    longDescription.setText(Html.fromHtml(item.getDescription()));
                }
            }
        }
    }

    @Override
    public void onAction() {
        showLoadingDialog();
        // The loading dialog is closed by whichever observer fires next: state or error.
        userViewModel.updateAutoRenew(autoRenew.isChecked());
    }

    @OnClick(R.id.continue_but)
    void onSelectMembership() {

        // Does nothing without a plan; otherwise the price is passed as a float via floatValue.
        if (item != null) {
            navigate(PaymentsFragment.class, createArgs(PaymentsFragment.STATE_SELECT,
                    item.getId(), autoRenew.isChecked(), item.getPrice().floatValue(), item.isDiscount()));
        }
    }

    /**
     * Bundles the payment arguments under "extra_" keys. The call above passes
     * PaymentsFragment.STATE_SELECT as paymentState.
     */
    public static Bundle createArgs(int paymentState, String id, boolean autoRenew, float price, boolean discount) {
        Bundle args = new Bundle();
        args.putInt("extra_payment", paymentState);
        args.putString("extra_membership_id", id);
        args.putBoolean("extra_auto_renew", autoRenew);
        args.putFloat("extra_membership_price", price);
        args.putBoolean("extra_discounted", discount);
        return args;
    }

}
