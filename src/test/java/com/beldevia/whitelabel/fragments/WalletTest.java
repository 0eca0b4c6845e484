/*
 * Tests the wallet screen from Home's drawer, using WalletTestCase to sign in, start the app from
 * its launcher, buy plans and read screens. One test checks the balance, the minimum balance and a
 * bought membership with its details. The other applies promo codes through the promo dialog,
 * including a used code and a code that opens the plans screen, whose tabs are then checked after
 * a save-and-restore cycle.
 */
package com.beldevia.whitelabel.fragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.GenericActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet from Home's drawer: balance, memberships and promo codes. */
public class WalletTest extends WalletTestCase {

    @Test
    public void walletShowsBalanceMinimumAndMemberships() {
        signIn(PHONE);
        // Buys the day plan before Home starts, so the wallet already lists one membership when it
        // loads.
        buyPlan("plan-day");
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        // The wallet loads its data asynchronously; the list only becomes visible once memberships
        // have arrived.
        await(() -> wallet.mMembershipsRV.getVisibility() == View.VISIBLE);
        assertEquals("0 AMD", text(wallet, R.id.balance_tv));
        assertEquals("Minimum balance: 1000 AMD", text(wallet, R.id.min_balance_tv));
        assertEquals(1, rows(wallet, R.id.rv_memberships));
        View membership = row(wallet, R.id.rv_memberships, 0);
        assertEquals("Day pass", text(membership, R.id.membership_title_tv));
        membership.performClick();
        MembershipDetailsFragment details = opened();
        assertEquals("Day pass", text(details, R.id.membership_name_tv));
        // The bought membership shows no payment section in its details.
        assertEquals(View.GONE, details.mPaymentLayout.getVisibility());
    }

    @Test
    public void promoCodesAddBalanceOrOpenTheMemberships() {
        start();
        WalletFragment wallet = drawer(R.string.page_title_wallet);
        // Waits for the balance to load before applying codes, so the next check sees the code's
        // effect.
        await(() -> !text(wallet, R.id.balance_tv).isEmpty());
        apply(wallet, "welcome500");
        await(() -> text(wallet, R.id.balance_tv).equals("500 AMD"));
        apply(wallet, "welcome500");
        // Applying the same code twice is refused with a snackbar.
        await(() -> "This promo code was already used".equals(snackbar(wallet)));
        // A code for plans opens the memberships to buy.
        apply(wallet, "PLANS");
        ChooseMembershipFragment plans = opened();
        // The plans screen fills its tabs asynchronously; two tabs are expected.
        await(() -> plans.tabLayout.getTabCount() == 2);
        // The system restores the screen after the process was gone: the scooter tab keeps its two plans.
        Bundle state = new Bundle();
        // Saves the activity's state, then builds a new GenericActivity from the same intent with
        // that bundle, as the system does when it restores a screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(plans.requireActivity(), state);
        ChooseMembershipFragment restored = (ChooseMembershipFragment) Robolectric.buildActivity(GenericActivity.class,
                plans.requireActivity().getIntent()).setup(state).get().getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> restored.tabLayout.getTabCount() == 2);
        layout(restored);
        // The first child fragment of the restored screen has two plans in its list; rows counts
        // the adapter's items.
        assertEquals(2, rows(restored.getChildFragmentManager().getFragments().get(0), R.id.memberships_recycler_view));
    }

    private void apply(WalletFragment wallet, String code) {
        // The promo field reacts to a touch that is lifted, not to a click, so touch is used.
        touch(wallet.mPromoCode);
        AlertDialog dialog = (AlertDialog) dialog();
        // Types the code into the first EditText found in the latest dialog, then confirms.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
