package com.beldevia.whitelabel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.beldevia.whitelabel.SupportTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rating prompt: after 10 launches and 3 days, once, to the store page. */
public class AppRaterTest extends SupportTestCase {

    @Test
    public void afterTenLaunchesAndThreeDaysTheStorePageOpens() {
        // Each start of Home is a launch.
        for (int launch = 1; launch <= 10; launch++) home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first launch was three days ago (the clock here is the host's).
        long first = Util.getLongData(app, "DATE_FIRST_LAUNCH", 0);
        Util.saveData(app, "DATE_FIRST_LAUNCH", first - 3 * 24 * 3600 * 1000L);
        home();
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(later, rate);

        // No store app on this phone: its web page, in the browser.
        install("https");
        shadowOf(app).checkActivities(true);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), started().getDataString());
        home();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }
}
