/*
 * Checks the payment methods list with two saved cards: a tap moves the default mark, the row
 * menu's second entry deletes a card once confirmed, and the add button opens the cards screen.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.R;

import org.junit.Test;

/** The wallet's payment methods. */
public class PaymentMethodsTest extends WalletTestCase {

    @Test
    public void methodIsMadeDefaultByTapAndDeletedAfterConfirming() {
        signIn(PHONE);
        addCard();
        addCard();
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        touch(wallet.paymentMethods);
        PaymentMethodsFragment methods = opened();
        await(() -> rows(methods, R.id.rv_payment_methods) == 2);
        // The first card starts as the default and shows its number masked but for the last four
        // digits.
        assertEquals(View.VISIBLE, row(methods, R.id.rv_payment_methods, 0).findViewById(R.id.default_icon).getVisibility());
        assertEquals("Visa **** **** **** 4242", text(row(methods, R.id.rv_payment_methods, 0), R.id.card_info_tv));
        row(methods, R.id.rv_payment_methods, 1).performClick();
        // Making the tapped card the default takes a server round trip, hence the wait for its
        // icon.
        await(() -> row(methods, R.id.rv_payment_methods, 1).findViewById(R.id.default_icon).getVisibility() == View.VISIBLE);
        row(methods, R.id.rv_payment_methods, 0).findViewById(R.id.menu_button).performClick();
        // Entry 1 of the row's popup menu is delete, which asks for confirmation before anything
        // is removed.
        menu(1);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(methods, R.id.rv_payment_methods) == 1);
        // Adding one leads to the cards screen.
        methods.requireView().findViewById(R.id.add_payment_method).performClick();
        // Assigning to PaymentsFragment is the whole check that the cards screen opened.
        PaymentsFragment cards = opened();
    }
}
