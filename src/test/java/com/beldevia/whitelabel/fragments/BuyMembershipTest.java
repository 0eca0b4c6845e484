/*
 * These tests drive the wallet's purchase flows end to end: opening a plan's buy form, choosing
 * how to pay, paying, and checking that the app lands back on Home. `server.setPaid` controls
 * whether the next charge succeeds, so each test first sees a decline and then a success in the
 * same session. One-time payments go through a payment page (`WebViewFragment`), whose outcome
 * `deliver` passes back to the buy form. Saved-card top-ups are charged directly from the form.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.util.Util;

import org.junit.Test;

/** Memberships and top-ups bought from the wallet through the buy form. */
public class BuyMembershipTest extends WalletTestCase {

    @Test
    public void planFromTheTabsIsPaidOnceOnThePaymentPage() {
        // Tab 1, plan 0 is the only plan in the second tab. No card has been added, so the form
        // starts with the saved-card option disabled.
        BuyMembershipFragment buy = buyForm(1, 0);
        assertEquals("10 rides", text(buy, R.id.membership_name_tv));
        // No card yet: only the one-time payment is offered, which sends no auto-renew.
        assertFalse(buy.mSavedCardRB.isEnabled());
        assertEquals(View.GONE, buy.mAutoRenewSwitch.getVisibility());
        // Disabling the button must change its state-dependent fill away from the primary colour.
        // It is re-enabled before the click.
        buy.mPayBtn.setEnabled(false);
        assertNotEquals(Util.getPrimaryColor(), payColour(buy));
        buy.mPayBtn.setEnabled(true);
        buy.mPayBtn.performClick();
        WebViewFragment page = opened();
        // An unpaid server yields a decline page, and the host activity stays open so the same
        // page can be submitted again.
        assertTrue(submit(page, "").contains("Payment declined"));
        assertFalse(page.requireActivity().isFinishing());
        server.setPaid(true);
        submit(page, "");
        // The successful page's result goes back to the buy form, which then hands over to Home.
        deliver(page, buy);
        next(HomeActivity.class);
    }

    @Test
    public void planIsPaidWithTheSavedCardConfirmedOnThePaymentPage() {
        signIn(PHONE);
        addCard();
        BuyMembershipFragment buy = buyForm(0, 1);
        assertEquals("Month pass", text(buy, R.id.membership_name_tv));
        // The saved card: its discount off the price, and auto-renew, which its purchase sends.
        await(() -> buy.mSavedCardRB.isChecked());
        // The saved card takes 10% off the plan's price: 9000 × 0.9 = 8100.
        assertEquals("8100 AMD", text(buy, R.id.amount_tv));
        assertEquals(View.VISIBLE, buy.mAutoRenewSwitch.getVisibility());
        // Switching to the one-time payment restores the full price and hides auto-renew.
        buy.mCcvCardRB.performClick();
        assertEquals("9000 AMD", text(buy, R.id.amount_tv));
        assertEquals(View.GONE, buy.mAutoRenewSwitch.getVisibility());
        buy.mPayBtn.performClick();
        WebViewFragment page = opened();
        server.setPaid(true);
        submit(page, "");
        deliver(page, buy);
        next(HomeActivity.class);
    }

    @Test
    public void topUpWithTheSavedCardAndAutomaticReload() {
        signIn(PHONE);
        addCard();
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        touch(wallet.addBalanceLayout);
        AddToBalanceFragment topUp = opened();
        // The top-up screen lists its two balance amounts once they have loaded.
        await(() -> rows(topUp, R.id.balances_recycler_view) == 2);
        topUp.mReloadSwitch.performClick();
        // Waiting on the profile, not the switch, confirms the reload setting was stored.
        await(() -> app.getUserManager().getProfile().isReload());
        assertTrue(topUp.mReloadSwitch.isChecked());
        row(topUp, R.id.balances_recycler_view, 0).performClick();
        BuyMembershipFragment buy = opened();
        await(() -> buy.mPayBtn.isEnabled() && buy.mSavedCardRB.isChecked());
        // A top-up never shows auto-renew, even when paid with the saved card.
        assertEquals(View.GONE, buy.mAutoRenewSwitch.getVisibility());
        buy.mPayBtn.performClick();
        // With the saved card there is no payment page; a decline appears as a snackbar on the
        // form itself.
        await(() -> snackbar(buy) != null);
        assertTrue(snackbar(buy).startsWith("Payment declined"));
        server.setPaid(true);
        buy.mPayBtn.performClick();
        await(() -> buy.requireActivity().isFinishing());
        // The delay lets the finished purchase settle before the wallet is reopened to read the
        // new balance.
        aMomentLater();
        WalletFragment after = drawer(R.string.page_title_wallet);
        await(() -> text(after, R.id.balance_tv).equals("2000 AMD"));
    }

    /** From the wallet's add membership row to the buy form of a plan of a tab, its PAY button filled. */
    private BuyMembershipFragment buyForm(int tab, int plan) {
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        touch(wallet.addMembership);
        ChooseMembershipFragment choose = opened();
        // The tabs arrive asynchronously, so the test waits for both before selecting one.
        await(() -> choose.tabLayout.getTabCount() == 2);
        choose.tabLayout.getTabAt(tab).select();
        // A layout pass lets the selected tab's plan list create its rows.
        layout(choose);
        // This relies on the child fragment list being in the same order as the tabs.
        PlansFragment plans = (PlansFragment) choose.getChildFragmentManager().getFragments().get(tab);
        // Scooter plans (type 5) in the first tab, bicycle plans (type 10) in the second.
        assertEquals(tab == 0 ? 2 : 1, rows(plans, R.id.memberships_recycler_view));
        row(plans, R.id.memberships_recycler_view, plan).performClick();
        BuyMembershipFragment buy = opened();
        await(() -> buy.mPayBtn.isEnabled());
        assertEquals(Util.getPrimaryColor(), payColour(buy));
        return buy;
    }

    /** The PAY button's fill in its current state. */
    private static int payColour(BuyMembershipFragment buy) {
        // Resolves the background's colour list against the button's current drawable state,
        // falling back to 0 if no state matches.
        return ((GradientDrawable) buy.mPayBtn.getBackground()).getColor().getColorForState(buy.mPayBtn.getDrawableState(), 0);
    }
}
