/*
 * Shows the user's wallet balance, the default fleet's minimum balance and a list of memberships.
 * Taps on four controls lead to coupon entry, payment methods, membership choice and adding cash.
 * Data comes from a UserViewModel: onResume asks it to load the wallet, and observers set up in
 * onActivityCreated fill the views, react to state codes and show errors. Coupon entry and the
 * loading dialog work as a pair: applying a coupon shows the dialog, and the next state or error
 * update dismisses it. Touch listeners, not click listeners, drive the controls and swap rounded
 * pressed and unpressed backgrounds whose shape depends on the adapter's item count.
 */
package com.beldevia.whitelabel.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.MembershipListAdapter;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.UserMembership;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

public class WalletFragment extends AppFragment implements MembershipListAdapter.Listener {

    @BindView(R.id.add_promo_code_icon)
    ImageView_ mAddPromoCodeIcon;
    @BindView(R.id.add_promo_code_icon_title)
    TextView_ mAddPromoCodeIconTitle;
    @BindView(R.id.balance_tv)
    TextView_ mBalanceTV;
    @BindView(R.id.min_balance_tv)
    TextView_ mMinBalanceTV;
    @BindView(R.id.promo_code)
    RelativeLayout mPromoCode;
    @BindView(R.id.add_cash)
    Button addBalanceLayout;
    @BindView(R.id.payment_methods)
    RelativeLayout paymentMethods;
    @BindView(R.id.add_membership)
    RelativeLayout addMembership;
    @BindView(R.id.rv_memberships)
    RecyclerView mMembershipsRV;
    /**
     * Created once in onCreate so the touch listeners can read its item count before any wallet
     * data arrives; it is set on the RecyclerView only when plans exist.
     */
    private MembershipListAdapter adapter;
    /**
     * Assigned in onActivityCreated; onResume and the coupon dialog rely on that having run first.
     */
    private UserViewModel viewModel;
    private RecyclerView.LayoutManager layoutManager;


    void addCash(){

        navigate(AddToBalanceFragment.class);
    }

    void openPaymentMethods(){

        navigate(PaymentMethodsFragment.class);
    }

    void openMembership(){

        navigate(ChooseMembershipFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        // Goes home first, then returns whatever the base class decides about consuming the back
        // press.
        navigateHome();
        return super.onBackPressed();
    }

    void addCoupon(){

        // The dialog holds one EditText; Apply sends its text to the view model and Cancel just
        // closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle(R.string.coupon_dialog_title);

        final EditText input = new EditText(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Layout margins are in pixels, so this is 30 px on each side.
        lp.setMarginStart(30);
        lp.setMarginEnd(30);

        input.setLayoutParams(lp);


        alert.setView(input);

        alert.setIcon(R.drawable.icon_coupon);

        alert.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                Toast.makeText(getContext(), "Coupon Code: " + value, Toast.LENGTH_SHORT).show();
                getApp().hideSoftKeyboard();
                // The outcome comes back through the state or error observers, and both dismiss
                // the loading dialog shown next.
                viewModel.couponsCode(value);
                showLoadingDialog();
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setName(R.string.page_title_wallet);


        adapter = new MembershipListAdapter(getContext());
        // The adapter reports selections back through this fragment's onSelect, onClick and
        // onMoreClick.
        adapter.setListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only add_membership and payment_methods get pressed and unpressed shapes; promo_code and
        // the add-cash button get the tap action alone.
        changeBackgroundColorWhenClick(addBalanceLayout);
        changeBackgroundColorWhenClick(addMembership, true);
        changeBackgroundColorWhenClick(paymentMethods, true);
        changeBackgroundColorWhenClick(mPromoCode, false);

        // Gives add-cash a fill in the primary color with a 12 px corner radius, replacing any
        // background from the layout.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12.0f);
        drawable.setColor(Util.getPrimaryColor());
        addBalanceLayout.setBackground(drawable);

        mAddPromoCodeIconTitle.setTextColor(Util.getPrimaryColor());
        mAddPromoCodeIcon.setColorFilter(Util.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the wallet is fetched again each time this screen returns to
        // the foreground; the wallet observer then updates the views.
        viewModel.getUserWallet(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        updateToolbarBackButton(R.drawable.ic_close_black_24dp);

        // The fleet is read once here; every later wallet update formats the minimum balance from
        // this same fleet.
        Fleet fleet = App.getInstance().getUserManager().getProfile().getDefaultFleet();

        // Observers use getViewLifecycleOwner, so they stop delivering once the view is destroyed
        // and are registered again when it is re-created.
        viewModel.getWallet().observe(getViewLifecycleOwner(), wallet -> {
            if (wallet != null) {
                getApp().hideSoftKeyboard();
                mBalanceTV.setText(StringUtils.convertPriceDoubleToString(wallet.getBalance(), wallet.getCurrency()));
                mMinBalanceTV.setText(getString(R.string.min_balance, StringUtils.convertPriceDoubleToString(fleet.getBalanceMinAmount(), fleet.getCurrency())));
                // A null or empty plan list hides the list; any other list resets the layout
                // manager and adapter and hands the plans to the adapter.
                if(wallet.getUserPlans()!=null && wallet.getUserPlans().size()>0){
                    mMembershipsRV.setVisibility(View.VISIBLE);
                    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(1);
                    // One divider for the list, however often the wallet is reloaded.
                    if (mMembershipsRV.getItemDecorationCount() == 0) {
                        mMembershipsRV.addItemDecoration(mDividerItemDecoration);
                    }
                    layoutManager = new LinearLayoutManager(getContext());
                    mMembershipsRV.setLayoutManager(layoutManager);
                    mMembershipsRV.setAdapter(adapter);
                    adapter.setData(wallet.getUserPlans());
                } else {
                    mMembershipsRV.setVisibility(View.GONE);
                }
                // Re-run after the data changes so the add-membership shape matches the adapter's
                // new item count; it also replaces that row's touch listener.
                changeBackgroundColorWhenClick(addMembership, true);
            }
        });

        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            // Every state update dismisses the loading dialog, whatever the code.
            dismissLoadingDialog();
            // 30 opens the memberships, 31 reloads the wallet
            switch (state){
                case 30:
                    openMembership();
                    break;
                case 31:
                    viewModel.getUserWallet(getContext());
                    break;
                default:
                    break;
            }

        });

        viewModel.getErrorMessages().observe(getViewLifecycleOwner(), message -> {
            getApp().hideSoftKeyboard();
            dismissLoadingDialog();
            Util.showErrorSnackBar(getView(), getActivity(), message);
        });

    }

    /**
     * With at least one membership, only the add-membership row takes
     * the top-rounded shape. Every other case rounds all corners. isClicked picks the gray pressed
     * shape over the white one.
     */
    private void setBackgroundShape(int membershipCount, boolean isClicked, RelativeLayout layout){
        // Example: with 2 memberships, a pressed paymentMethods gets the gray all-corner shape and
        // a pressed addMembership gets the gray top shape.
        if(membershipCount > 0){
            if(layout.equals(addMembership)){
                if(isClicked){
                    layout.setBackgroundResource(R.drawable.round_corrner_shape_gray_top);
                } else{
                    layout.setBackgroundResource(R.drawable.round_corrner_shape_white_top);
                }
            } else {
                if(isClicked){
                    layout.setBackgroundResource(R.drawable.round_corrner_shape_gray_all);
                } else{
                    layout.setBackgroundResource(R.drawable.round_corrner_shape_white_all);
                }
            }
        } else {
            if(isClicked){
                layout.setBackgroundResource(R.drawable.round_corrner_shape_gray_all);
            } else {
                layout.setBackgroundResource(R.drawable.round_corrner_shape_white_all);
            }
        }
    }

    @Override
    public void onSelect(UserMembership item) {
        // Passes the chosen membership and its plan type to the details screen under the keys
        // MEMBERSHIP and MEMBERSHIP_TYPE.
        navigate(MembershipDetailsFragment.class, new BundleBuilder().putSerializable("MEMBERSHIP", item).putInt("MEMBERSHIP_TYPE", item.getPlan().getType()).toBundle());
    }


    @Override
    public void onClick(UserMembership item) {

    }

    @Override
    public void onMoreClick(View view, UserMembership item) {

    }

    /**
     * When isShowButtonAnimation is true, the unpressed shape is set at once and the touch
     * listener swaps shapes on press and release; when it is false, only the action on release
     * happens.
     */
    private void changeBackgroundColorWhenClick(RelativeLayout layout, boolean isShowButtonAnimation){
        if(isShowButtonAnimation){
            setBackgroundShape(adapter.getItemCount(), false, layout);
        }
        // Returning true for down and up consumes the gesture, so the view's own click handling
        // never runs and doAction is the only route to the action.
        layout.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                if(isShowButtonAnimation){
                    setBackgroundShape(adapter.getItemCount(), false, layout);
                }
                // The action runs on release, after the background is restored.
                doAction(layout.getId());
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                if(isShowButtonAnimation){
                    setBackgroundShape(adapter.getItemCount(), true, layout);
                }
                return true;
            } else
            {
                // A cancelled gesture puts the unpressed background back. Other events, such as
                // move, are not consumed and leave the background unchanged.
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL && isShowButtonAnimation) {
                    setBackgroundShape(adapter.getItemCount(), false, layout);
                }
                return false;
            }
        });
    }

    private void changeBackgroundColorWhenClick(Button button){
        // Same gesture handling as the layout version, without any background change.
        button.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                doAction(button.getId());
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                return true;
            } else
            {
                return false;
            }
        });

    }

    /**
     * Maps a view id to its action; ids other than these four do nothing.
     */
    private void doAction(int viewId){
        switch (viewId){
            case R.id.promo_code:
                addCoupon();
                break;
            case R.id.payment_methods:
                openPaymentMethods();
                break;
            case R.id.add_membership:
                openMembership();
                break;
            case R.id.add_cash:
                addCash();
                break;
            default:
                break;
        }
    }
}
