/*
 * Shows the user's payment cards plus fixed rows for adding a card and paying at a terminal, and
 * drives buying a plan, adding, deleting and defaulting cards through PaymentViewModel. Arguments
 * read in onCreate fix the mode, plan id, price, auto-renew and discount flags for the whole
 * screen. Click handlers ask the view model for work and show a loading dialog. LiveData observers
 * set up in onActivityCreated then close that dialog, show result animations, refresh the list or
 * open a web view. The web view's result comes back through onActivityResult to finish card
 * binding.
 */
package com.beldevia.whitelabel.fragments;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.CardsAdapter;
import com.beldevia.whitelabel.dialogs.MessageDialog;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.beldevia.whitelabel.helpers.DialogHelper;
import com.beldevia.whitelabel.models.Card;
import com.beldevia.whitelabel.models.PaymentType;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.PaymentViewModel;
import com.beldevia.whitelabel.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PaymentsFragment extends AppFragment
        implements CardsAdapter.Listener {
    /**
     * Request code for the web view opened from the payment observer; onActivityResult only acts
     * on this code.
     */
    public static final int PAYMENT_VIEW = 10267;

    private PaymentViewModel viewModel;

    private CardsAdapter adapter;

    @BindView(R.id.rv_payments)
    RecyclerView rvPayments;

    /**
     * STATE_VIEW or STATE_SELECT from the "extra_payment" argument, defaulting to STATE_VIEW; it
     * sets the page title and is handed to CardsAdapter.
     */
    private int state;
    public static final int STATE_VIEW = 1;
    public static final int STATE_SELECT = 2;
    private String membershipID;
    private boolean autoRenew;
    /**
     * Stays -1 when no "extra_membership_price" argument is given; -1 means the generic charge
     * message is shown instead of one with a price.
     */
    private Float price;
    private boolean discounted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = getArgs().getInt("extra_payment", STATE_VIEW);
        membershipID = getArgs().getString("extra_membership_id", null);
        autoRenew = getArgs().getBoolean("extra_auto_renew", false);
        price = getArgs().getFloat("extra_membership_price",-1);
        discounted = getArgs().getBoolean("extra_discounted",false);

        if (state == STATE_VIEW) {
            getApp().logContentView("open_payments");
            setName(R.string.page_title_payments);
        } else {
            getApp().logContentView("select_payments");
            setName(R.string.page_title_choose_method);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payments, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter is created here, so populate and the observers in onActivityCreated rely on
        // onCreateView having run first.
        adapter = new CardsAdapter(this, state);
        adapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rvPayments.addItemDecoration(new DividerItemDecoration(1));
        rvPayments.setHasFixedSize(true);
        rvPayments.setLayoutManager(layoutManager);
        rvPayments.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows placeholder rows at once; they are replaced when the card list arrives from the
        // view model.
        populate();
    }

    /**
     * The add row uses id 100, which onClick checks to start the add-card flow instead of
     * navigating; 102 is the terminal row.
     */
    private void populate() {
        PaymentType addPayment = new PaymentType(100,
                R.string.add_payment_method, R.drawable.ic_menu_credit_card,
                AddCardFragment.class);

        List<Object> list = new ArrayList<>();
        list.add(addPayment);
        list.add(new PaymentType(102,
                R.string.pay_with_terminal, R.drawable.ic_menu_location,
                PayWithTerminalFragment.class));
        // Clearing first keeps repeated calls from stacking duplicate rows.
        adapter.reset();
        adapter.addAll(list);
    }

    /**
     * Needs location services; without them only an error snackbar is shown. After confirmation
     * the view model's paymentCard result arrives through getPaymentLiveData, which opens the web
     * view.
     */
    @OnClick(R.id.add_card)
    void onClickAddCard() {


        if(Util.isLocationServicesAvailable(getContext())){
            String message = getString(R.string.will_be_charged);
            // The Float is unboxed for the comparison; a price of 9.5 yields the plan message with
            // "9.5".
            if(price!=-1) {
                message = getString(R.string.will_be_charged_plan, String.valueOf(price));
            }
            MessageDialog.create(getContext(),
                    message,
                    R.string.text_continue,
                    R.string.action_cancel,
                    action -> {
                        if (action == Dialog.BUTTON_POSITIVE) {
                            showLoadingDialog();
                            viewModel.paymentCard(membershipID, autoRenew);
                        }
                    }).show(getFragmentManager());
        }else {
            Util.showErrorSnackBar(getView(),getActivity(),getResources().getString(R.string.your_location_is_disabled));
        }
    }

    /**
     * Rows with id 100 run the same confirm-and-pay flow as the add_card button; every other row
     * navigates to its link class.
     */
    @Override
    public void onClick(PaymentType paymentType) {
        if (paymentType.getId() == 100) {
            onClickAddCard();
        } else {
            navigate(paymentType.getLink());
        }
    }

    /**
     * Later checks overwrite the message: discounted replaces the plain price text. Example: price
     * 20 and a card discount of 25 give 20 - (20*25)/100 = 15, shown as "15.0".
     */
    @Override
    public void onSelect(Card card) {
        String message = getString(R.string.will_be_charged);

        if(price!=-1) {
            message = getString(R.string.will_be_charged_plan, String.valueOf(price));
        }
        if(discounted){
            float discountedPrice = price - ((price * card.getDiscountPercent()) / 100);
            message = getString(R.string.will_be_charged_plan, String.valueOf(discountedPrice));
        }
        MessageDialog.create(getContext(),
                message,
                R.string.text_continue,
                R.string.action_cancel,
                action -> {
                    if (action == Dialog.BUTTON_POSITIVE) {
                        showLoadingDialog();
                        viewModel.buyPlan(membershipID, card.getId(), 15, autoRenew);
                    }
                }).show(getFragmentManager());
    }

    /**
     * Builds a per-card menu; the default entry is disabled and checked for the card already
     * marked default, so it can't be picked again.
     */
    @Override
    public void onMoreClick(View view, Card card) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.MyPopupTheme);
        PopupMenu popup = new PopupMenu(ctw, view);
        popup.setGravity(Gravity.END);

        Menu menu = popup.getMenu();
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        MenuItem defaultItem = popup.getMenu().findItem(R.id.action_default);
        if (card.isDefaultCard()) {
            defaultItem.setEnabled(false);
            defaultItem.setChecked(true);
        } else {
            defaultItem.setEnabled(true);
            defaultItem.setChecked(false);
        }

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_default:
                    defaultItem.setEnabled(true);
                    defaultItem.setChecked(true);
                    onDefaultClick(card);
                    break;
                case R.id.action_delete:
                    onDeleteClick(card);
                    break;
            }

            return true;
        });

        popup.show();
    }

    /**
     * The view model answers with state 16, which reloads the list so the default mark moves.
     */
    private void onDefaultClick(Card card) {
        showLoadingDialog();
        viewModel.setCardDefalult(card.getId());
    }

    /**
     * Deletion runs only after confirmation; success comes back as state 18.
     */
    private void onDeleteClick(Card card) {
        MessageDialog.create(getContext(),
                R.string.delete ,
                R.string.delete_your_card,
                R.string.delete,
                R.string.action_cancel,
                action -> {
                    if (action == Dialog.BUTTON_POSITIVE) {
                        showLoadingDialog();
                        viewModel.deleteCard(card.getId());
                    }
                }).show(getFragmentManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is first set here, so click handlers that call it depend on this having
        // run.
        viewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        viewModel.getCardsList();
        // Opens the web view for a result, passing the payment's redirect URL and id; the id
        // returns through onActivityResult.
        viewModel.getPaymentLiveData().observe(this, payment -> {
                    navigateForResult(WebViewFragment.class,
                            new BundleBuilder()
                                    .putString("name", getResources().getString(R.string.add_payment_method))
                                    .putString("url", payment.getRedirectUrl())
                                    .putString("payment_id",payment.getId())
                                    .toBundle(),
                            PAYMENT_VIEW);
                });
        // Every state closes the loading dialog first. State 1 saves auto-renew and goes home
        // after the animation, 17 and 18 refresh the list behind a success animation, and 16 just
        // reloads the list.
        viewModel.getState().observe(this, resultState->{
            dismissLoadingDialog();
            if(resultState==1){
                View view = View.inflate(getContext(), R.layout.dialog_successfull_tick,null);
                LottieAnimationView lottie = view.findViewById(R.id.iv_complete_icon);
                TextView tv = view.findViewById(R.id.tv_complete_text);
                tv.setText(R.string.text_happy_riding);
                User user = getApp().getUserManager().getProfile();
                // Copies the auto-renew argument into the cached profile so the stored user
                // matches the choice made on this screen.
                user.setAutoRenew(autoRenew);
                getApp().getUserManager().setUser(user);
                lottie.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        navigateHome();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                DialogHelper
                        .getInstance()
                        .showCustomDialog(getContext(),200,view,false,null,null,null,Util.getStyleId(getContext(),"transparentBackgroundDialog"),false);
                lottie.playAnimation();
            }else if(resultState==17){
                View view = View.inflate(getContext(), R.layout.dialog_successfull_tick,null);
                LottieAnimationView lottie = view.findViewById(R.id.iv_complete_icon);
                TextView tv = view.findViewById(R.id.tv_complete_text);
                tv.setText(getString(R.string.text_successfully_add_card));
                lottie.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Reloading when the animation starts lets the list update behind the
                        // dialog, which is closed when the animation ends.
                        viewModel.getCardsList();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DialogHelper
                                .getInstance().closeDialog();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                DialogHelper
                        .getInstance()
                        .showCustomDialog(getContext(),200,view,false,null,null,null,Util.getStyleId(getContext(),"transparentBackgroundDialog"),false);
                lottie.playAnimation();
            }else if(resultState==18){
                dismissLoadingDialog();
                View view = View.inflate(getContext(), R.layout.dialog_successfull_tick,null);
                LottieAnimationView lottie = view.findViewById(R.id.iv_complete_icon);
                TextView tv = view.findViewById(R.id.tv_complete_text);
                tv.setText(getString(R.string.text_successfully_add_deleted));
                lottie.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        viewModel.getCardsList();

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DialogHelper
                                .getInstance().closeDialog();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                DialogHelper
                        .getInstance()
                        .showCustomDialog(getContext(),200,view,false,null,null,null,Util.getStyleId(getContext(),"transparentBackgroundDialog"),false);
                lottie.playAnimation();
            }else if(resultState==16){
                // The default mark moves to the chosen card.
                viewModel.getCardsList();
            }
        });
        viewModel.getErrorMessages().observe(this, errorMessage -> {
            dismissLoadingDialog();
            Util.showErrorSnackBar(getView(),getActivity(),errorMessage);
        });
        // Rebuilds every row from the fetched cards: two cards give [card, card, terminal], no
        // cards give [add, terminal], so the add row appears only when the list is empty.
        viewModel.getCardItemsData().observe(this, cards -> {
            PaymentType terminalType = new PaymentType(102,
                    R.string.pay_with_terminal, R.drawable.ic_menu_location,
                    PayWithTerminalFragment.class);
            List<Object> list = new ArrayList<>();
            list.addAll(cards);
            if(cards.size()==0) {
                PaymentType addPayment = new PaymentType(100,
                        R.string.add_payment_method, R.drawable.ic_menu_credit_card,
                        AddCardFragment.class);

                list.add(addPayment);
            }
            list.add(terminalType);
            adapter.reset();
            adapter.addAll(list);
        });
    }

    /**
     * Needs extras holding "payment_id"; membershipID is passed as given and may be null when the
     * argument was absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PAYMENT_VIEW :
                if(data!=null && data.getExtras()!=null) {
                    String paymentId = data.getExtras().getString("payment_id");
                    viewModel.bindingCompleted(paymentId, membershipID);
                }
                break;
        }
    }


}
