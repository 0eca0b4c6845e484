/*
 * Buys, views and changes membership plans against the server object of WalletTestCase, tapping
 * the fragments' own views directly. Server work is asynchronous, so each step waits with await
 * until a row count, snackbar or finishing activity shows the result before the next tap. The
 * payment tests let the server decline the first charge, then call server.setPaid(true) and check
 * that a retry on the same screen succeeds. They also check that auto-renewal chosen on the plan
 * screen reaches the profile.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import java.io.IOException;

/** Memberships from Home's drawer: plans to buy, the current plan and promo codes. */
public class MembershipTest extends WalletTestCase {

    @Test
    public void planChosenFromTheListIsPaidWithACard() {
        // With a card saved beforehand, the card row sits above the terminal row, two rows in all.
        signIn(PHONE);
        addCard();
        PaymentsFragment cards = paymentsForMonthPass();
        awaitCard(cards);
        assertEquals(2, rows(cards, R.id.rv_payments));
        // The month pass takes the card discount.
        assertEquals("8100.0 will be charged.", confirm(cards, R.id.card_number));
        await(() -> snackbar(cards) != null);
        // The first charge fails because the server has not been set to pay yet; after
        // setPaid(true) the same row is confirmed again.
        assertTrue(snackbar(cards).startsWith("Payment declined"));
        server.setPaid(true);
        confirm(cards, R.id.card_number);
        // A paid plan leads to Home, and the auto-renew choice made on the plan screen is kept in
        // the profile.
        next(HomeActivity.class);
        assertTrue(app.getUserManager().getProfile().isAutoRenew());
    }

    @Test
    public void planIsPaidWithACardAddedOnTheCardPage() {
        PaymentsFragment cards = paymentsForMonthPass();
        // No card: the add row, then the terminal row.
        await(() -> rows(cards, R.id.rv_payments) == 2);
        // With no card, the first row is the add row: confirming it shows the full 9000.0 and
        // opens the card web page instead of charging at once.
        assertEquals("9000.0 will be charged.", confirm(cards, 0));
        WebViewFragment page = opened();
        submit(page, CARD_FORM);
        // After the card form is sent and the page's result delivered back to the cards screen,
        // the charge is tried and declined.
        deliver(page, cards);
        await(() -> snackbar(cards) != null);
        assertTrue(snackbar(cards).startsWith("Payment declined"));
        server.setPaid(true);
        aMomentLater();
        confirm(cards, 0);
        page = opened();
        submit(page, CARD_FORM);
        deliver(page, cards);
        next(HomeActivity.class);
        // The plan reaches the profile after Home opens, so the test waits for it before reading
        // auto-renewal.
        await(() -> app.getUserManager().getProfile().getPlan() != null);
        assertTrue(app.getUserManager().getProfile().isAutoRenew());
    }

    /** From the drawer: the plans, the month pass with auto-renewal, then the cards to pay with. */
    private PaymentsFragment paymentsForMonthPass() {
        start();
        MembershipFragment plans = drawer(R.string.page_title_membership);
        // Three plans load; the current-plan block is hidden because this user has none, and
        // select stays disabled until a row is tapped. Row 1 is the month pass.
        await(() -> rows(plans, R.id.rv_membership) == 3);
        assertEquals(View.GONE, plans.membershipLayout.getVisibility());
        assertFalse(plans.selectBut.isEnabled());
        row(plans, R.id.rv_membership, 1).performClick();
        assertTrue(plans.selectBut.isEnabled());
        plans.selectBut.performClick();
        MembershipViewFragment plan = opened();
        assertEquals("Month pass", text(plan, R.id.special_plan_name));
        plan.autoRenew.setChecked(true);
        plan.continueBut.performClick();
        // Continue opens the payments screen, returned for the caller to pay on.
        return opened();
    }

    @Test
    public void currentPlanSavesItsAutoRenewal() {
        signIn(PHONE);
        // Buying a plan first makes the drawer show it in the current-plan block above the list.
        buyPlan("plan-month");
        start();
        MembershipFragment plans = drawer(R.string.page_title_membership);
        assertEquals(View.VISIBLE, plans.membershipLayout.getVisibility());
        assertEquals("Month pass", text(plans, R.id.plan_name));
        plans.membershipLayout.performClick();
        MembershipViewFragment current = opened();
        assertEquals(View.VISIBLE, current.autoRenew.getVisibility());
        current.autoRenew.setChecked(true);
        ((GenericActivity) current.requireActivity()).actionButton.performClick();
        await(() -> current.requireActivity().isFinishing());
        assertTrue(app.getUserManager().getProfile().isAutoRenew());
    }

    @Test
    public void promoCodeDialogAsksForACodeAndTicksWhenApplied() {
        start();
        MembershipFragment plans = drawer(R.string.page_title_membership);
        ((GenericActivity) plans.requireActivity()).actionButton.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) dialog();
        // OK with an empty field keeps the dialog open and puts the required error on the code
        // layout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(plans.getString(R.string.error_promo_code_required), ((TextInputLayout) dialog.findViewById(R.id.code_layout)).getError());
        ((EditText) dialog.findViewById(R.id.input_comment)).setText("WELCOME500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // dialog() is read again inside the wait, so it picks up whichever dialog shows the
        // completion text.
        await(() -> dialog().findViewById(R.id.tv_complete_text) != null);
        assertEquals("Code applied", text(dialog().getWindow().getDecorView(), R.id.tv_complete_text));
    }

    @Test
    public void plansWithoutConnectionOfferARetry() throws IOException {
        start();
        // Stopping the server before the drawer opens makes the plan request fail, so the loading
        // view shows its retry child, the third.
        server.stop();
        MembershipFragment plans = drawer(R.string.page_title_membership);
        View retry = plans.loadingView.getChildAt(2);
        await(retry::isShown);
        startServer();
        String token = app.getUserManager().getToken();
        // After the restart the user signs in again, and the wait for a new token makes sure the
        // retry runs with the renewed session.
        signIn(PHONE);
        await(() -> !token.equals(app.getUserManager().getToken()));
        retry.performClick();
        await(() -> rows(plans, R.id.rv_membership) == 3);
    }

    /** Taps the first row (or the given view of it) and confirms the charge; returns its message. */
    private String confirm(PaymentsFragment cards, int viewId) {
        // viewId 0 taps the whole row, used for the add row; any other id taps that child, such as
        // card_number on a saved card.
        View row = row(cards, R.id.rv_payments, 0);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        AlertDialog dialog = (AlertDialog) dialog();
        // The message is read before OK is pressed, since pressing it closes the dialog.
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }
}
