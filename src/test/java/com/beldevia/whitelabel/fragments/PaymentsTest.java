/*
 * Covers the cards screen, the card form, the terminal row and the wallet's top-up, each reached
 * the way the app reaches it from the drawer. Screens a tap opens are taken with opened(), and
 * server results are waited for with await before rows are read. On the cards screen the card_type
 * text "*" marks the default card, so the tests follow that mark as cards are added, made default
 * and deleted.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.Button_;

import org.junit.Test;

/** Payment cards and the other ways to pay. */
public class PaymentsTest extends WalletTestCase {

    @Test
    public void cardIsAddedOnTheCardPageMadeDefaultAndDeleted() {
        signIn(PHONE);
        addCard();
        PaymentsFragment cards = cards();
        awaitCard(cards);
        // The saved card and the terminal row; the saved card carries the default mark.
        assertEquals(2, rows(cards, R.id.rv_payments));
        assertEquals("*", text(row(cards, R.id.rv_payments, 0), R.id.card_type));
        cards.requireView().findViewById(R.id.add_card).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebViewFragment page = opened();
        assertEquals("Add payment method", text(page.requireActivity().findViewById(R.id.toolbar_title), R.id.toolbar_title));
        // This number differs from the valid one only in its last digit; the page rejects it and
        // stays open.
        assertTrue(submit(page, "number=4242424242424241&expiry=12/40&cvv=123").contains("Invalid card number"));
        assertFalse(page.requireActivity().isFinishing());
        submit(page, CARD_FORM);
        deliver(page, cards);
        await(() -> rows(cards, R.id.rv_payments) == 3);
        // The new card arrives as row 1, without the default mark.
        assertEquals("", text(row(cards, R.id.rv_payments, 1), R.id.card_type));
        row(cards, R.id.rv_payments, 1).findViewById(R.id.menu_button).performClick();
        // Menu entry 0 makes the card default; the mark moves once the server answers.
        menu(0);
        await(() -> text(row(cards, R.id.rv_payments, 1), R.id.card_type).equals("*"));
        row(cards, R.id.rv_payments, 0).findViewById(R.id.menu_button).performClick();
        menu(1);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the old default at row 0 leaves the new default at the top, above the terminal
        // row.
        await(() -> rows(cards, R.id.rv_payments) == 2);
        assertEquals("*", text(row(cards, R.id.rv_payments, 0), R.id.card_type));
    }

    @Test
    public void terminalRowExplainsTheTerminalAndGoesHome() {
        PaymentsFragment cards = cards();
        // Without cards: the add row, then the terminal row.
        await(() -> rows(cards, R.id.rv_payments) == 2);
        // With no cards, row 1 is the terminal row.
        row(cards, R.id.rv_payments, 1).performClick();
        PayWithTerminalFragment terminal = opened();
        // The terminal screen's update action leads back to Home.
        terminal.requireView().findViewById(R.id.action_update).performClick();
        next(HomeActivity.class);
    }

    /** Nothing in the app opens the card form: it is opened as the add row's link. */
    @Test
    public void cardFormEnablesItsActionOnlyWhenValid() {
        start();
        // navigate opens the form directly, since no screen leads to it.
        home.navigate(AddCardFragment.class);
        AddCardFragment form = opened();
        Button_ action = ((GenericActivity) form.requireActivity()).actionButton;
        assertFalse(action.isEnabled());
        form.etCardNumber.setText("4242424242424242");
        // The number is grouped by four as it is set, and 4242 4242 4242 4242 shows the Visa icon.
        assertEquals("4242 4242 4242 4242", form.etCardNumber.getText().toString());
        assertEquals(R.drawable.ic_card_visa, shadowOf(form.etCardNumber.getCompoundDrawables()[0]).getCreatedFromResId());
        // Four expiry digits get a slash: 1240 becomes 12/40.
        form.cardExpirationDate.setText("1240");
        assertEquals("12/40", form.cardExpirationDate.getText().toString());
        form.cardName.setText("Ann Lee");
        // Number, expiry and name are not enough; the action waits for the CVV as well.
        assertFalse(action.isEnabled());
        form.cardCvv.setText("123");
        assertTrue(action.isEnabled());
        // An expiry of 01/20 turns the action off again; 12/40 turns it back on.
        form.cardExpirationDate.setText("0120");
        assertFalse(action.isEnabled());
        form.cardExpirationDate.setText("1240");
        // A full sixteen-digit number of nines is still rejected, while the 5555 number below is
        // accepted.
        form.etCardNumber.setText("9999999999999999");
        assertFalse(action.isEnabled());
        form.etCardNumber.setText("5555555555554444");
        assertTrue(action.isEnabled());
        action.performClick();
        // A valid form is sent and the form's activity finishes.
        await(() -> form.requireActivity().isFinishing());
    }

    /** The wallet's add cash: the other payments, which list the wallet's services, and pay with cash. */
    @Test
    public void topUpOpensTheOtherPaymentsAndPayWithCash() {
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        touch(wallet.addBalanceLayout);
        AddToBalanceFragment topUp = opened();
        // The other-payments entry turns visible asynchronously, hence the wait.
        await(() -> topUp.mOtherPayments.getVisibility() == View.VISIBLE);
        topUp.mOtherPayments.performClick();
        AlternativePaymentsFragment other = opened();
        await(() -> rows(other, R.id.payment_recycler) == 2);
        // The wallet refreshed: its two services, listed once.
        RecyclerView list = other.requireView().findViewById(R.id.payment_recycler);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Asking the view model for the wallet again makes the screen build a new adapter; it
        // still holds two items, so a refresh replaces the list instead of appending to it.
        ViewModelProviders.of(other).get(UserViewModel.class).getUserWallet(other.getContext());
        await(() -> list.getAdapter() != first);
        assertEquals(2, list.getAdapter().getItemCount());
        row(other, R.id.payment_recycler, 1).performClick();
        // Row 1 opens its service's website through an intent whose data is the URL.
        assertEquals("https://www.easypay.am", shadowOf(other.requireActivity()).getNextStartedActivity().getDataString());
        topUp.requireView().findViewById(R.id.pay_with_cash).performClick();
        // Pay with cash on the top-up screen opens the cash screen.
        assertTrue(opened() instanceof PayWithCashFragment);
    }

    /** The cards screen as the wallet's payment methods open it. */
    private PaymentsFragment cards() {
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        touch(wallet.paymentMethods);
        PaymentMethodsFragment methods = opened();
        methods.requireView().findViewById(R.id.add_payment_method).performClick();
        // The cards screen is reached through the payment methods' add button, the way the wallet
        // opens it.
        return opened();
    }
}
