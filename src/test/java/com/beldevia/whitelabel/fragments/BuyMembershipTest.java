package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;

import org.junit.Test;

/** Memberships and top-ups bought from the wallet through the buy form. */
public class BuyMembershipTest extends WalletTestCase {

    @Test
    public void planFromTheTabsIsPaidOnceOnThePaymentPage() {
        BuyMembershipFragment buy = buyForm(1);
        assertEquals("10 rides", text(buy, R.id.membership_name_tv));
        // No card yet: only the one-time payment is offered.
        assertFalse(buy.mSavedCardRB.isEnabled());
        buy.mPayBtn.performClick();
        WebViewFragment page = opened();
        assertTrue(submit(page, "").contains("Payment declined"));
        assertFalse(page.requireActivity().isFinishing());
        server.setPaid(true);
        submit(page, "");
        deliver(page, buy);
        next(HomeActivity.class);
    }

    @Test
    public void planIsPaidWithTheSavedCardConfirmedOnThePaymentPage() {
        signIn(PHONE);
        addCard();
        BuyMembershipFragment buy = buyForm(0);
        assertEquals("Day pass", text(buy, R.id.membership_name_tv));
        buy.mCcvCardRB.performClick();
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
        await(() -> rows(topUp, R.id.balances_recycler_view) == 2);
        topUp.mReloadSwitch.performClick();
        await(() -> app.getUserManager().getProfile().isReload());
        assertTrue(topUp.mReloadSwitch.isChecked());
        row(topUp, R.id.balances_recycler_view, 0).performClick();
        BuyMembershipFragment buy = opened();
        await(() -> buy.mPayBtn.isEnabled() && buy.mSavedCardRB.isChecked());
        assertEquals(View.GONE, buy.mAutoRenewSwitch.getVisibility());
        buy.mPayBtn.performClick();
        await(() -> snackbar(buy) != null);
        assertTrue(snackbar(buy).startsWith("Payment declined"));
        server.setPaid(true);
        buy.mPayBtn.performClick();
        await(() -> buy.requireActivity().isFinishing());
        WalletFragment after = drawer(R.string.page_title_wallet);
        await(() -> text(after, R.id.balance_tv).equals("2000 AMD"));
    }

    /** From the wallet's add membership row to the buy form of the first plan of a tab. */
    private BuyMembershipFragment buyForm(int tab) {
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        touch(wallet.addMembership);
        ChooseMembershipFragment choose = opened();
        await(() -> choose.tabLayout.getTabCount() == 2);
        choose.tabLayout.getTabAt(tab).select();
        layout(choose);
        PlansFragment plans = (PlansFragment) choose.getChildFragmentManager().getFragments().get(tab);
        // Scooter plans (type 5) in the first tab, bicycle plans (type 10) in the second.
        assertEquals(tab == 0 ? 2 : 1, rows(plans, R.id.memberships_recycler_view));
        row(plans, R.id.memberships_recycler_view, 0).performClick();
        BuyMembershipFragment buy = opened();
        await(() -> buy.mPayBtn.isEnabled());
        return buy;
    }
}
