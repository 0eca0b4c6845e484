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

/** Memberships from Home's drawer: plans to buy, the current plan and promo codes. */
public class MembershipTest extends WalletTestCase {

    @Test
    public void planChosenFromTheListIsPaidWithACard() {
        signIn("+37491000100");
        addCard();
        start();
        MembershipFragment plans = drawer(R.string.page_title_membership);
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
        PaymentsFragment cards = opened();
        await(() -> rows(cards, R.id.rv_payments) == 2);
        // The month pass takes the card discount.
        assertEquals("8100.0 will be charged.", confirm(cards));
        await(() -> snackbar(cards) != null);
        assertTrue(snackbar(cards).startsWith("Payment declined"));
        server.setPaid(true);
        confirm(cards);
        next(HomeActivity.class);
        assertTrue(app.getUserManager().getProfile().isAutoRenew());
    }

    @Test
    public void currentPlanSavesItsAutoRenewal() {
        signIn("+37491000100");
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
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(plans.getString(R.string.error_promo_code_required), ((TextInputLayout) dialog.findViewById(R.id.code_layout)).getError());
        ((EditText) dialog.findViewById(R.id.input_comment)).setText("WELCOME500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> dialog().findViewById(R.id.tv_complete_text) != null);
        assertEquals("Code applied", text(dialog().getWindow().getDecorView(), R.id.tv_complete_text));
    }

    /** Picks the first card of the list and confirms the charge; returns the charge message. */
    private String confirm(PaymentsFragment cards) {
        row(cards, R.id.rv_payments, 0).findViewById(R.id.card_number).performClick();
        AlertDialog dialog = (AlertDialog) dialog();
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }
}
