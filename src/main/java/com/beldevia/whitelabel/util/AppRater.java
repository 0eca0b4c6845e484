/*
 * Tracks app launches to decide when to ask the user for a store rating. appLaunched keeps a
 * launch counter, a first-launch timestamp and a "don't show again" flag through
 * Util.getData/saveData. Once there have been at least 10 launches and at least 3 days have
 * passed, it calls showRateDialog on every later launch. This repeats until the user picks "rate"
 * or "no thanks", which sets the flag; "remind" only dismisses the dialog.
 */
package com.beldevia.whitelabel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.beldevia.whitelabel.R;

public class AppRater {

    private final static String NOT_SHOW_AGAIN = "NOT_SHOW_AGAIN";
    private final static String DATE_FIRST_LAUNCH = "DATE_FIRST_LAUNCH";
    private final static String LAUNCH_COUNT = "LAUNCH_COUNT";

    private final static int DAYS_UNTIL_PROMPT = 3;  //Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 10;  //Min number of launches

    public static void appLaunched(Activity mContext) {
        boolean notShowAgain = Util.getData(mContext, NOT_SHOW_AGAIN, false);
        if (notShowAgain)
            return;
        int launchCount = Util.getData(mContext, LAUNCH_COUNT, 0);
        // The count is saved on every launch before the time check, so launches keep counting
        // during the waiting days.
        launchCount++;
        Util.saveData(mContext, LAUNCH_COUNT, launchCount);

        Long dateFirstLaunch = Util.getLongData(mContext, DATE_FIRST_LAUNCH, 0L);
        // A stored value of 0 means no first launch has been recorded yet, so the current time
        // becomes the reference date.
        if (dateFirstLaunch.intValue() == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            Util.saveData(mContext, DATE_FIRST_LAUNCH, dateFirstLaunch.longValue());
        }

        // Wait at least n days before opening
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            // The wait is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms after the first launch,
            // computed in long because of the trailing L.
            if (System.currentTimeMillis() >= dateFirstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L)) {
                showRateDialog(mContext);
            }
        }
    }


    public static void showRateDialog(final Activity mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View titleView = inflater.inflate(R.layout.custom_dialog_title, null);
        final View msgView = inflater.inflate(R.layout.alert_label, null);
        AlertDialog.Builder builder;
        // Below API 20 the builder uses the activity's default dialog theme; from API 20 on it
        // uses the custom AppCompat alert style.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            builder = new AlertDialog.Builder(mContext);
        } else {
            builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        }
        // The dialog can't be dismissed by back or outside taps, so the user must choose one of
        // the three buttons.
        builder.setCancelable(false);
        builder.setCustomTitle(titleView);
        builder.setView(msgView);
        ((com.beldevia.whitelabel.views.TextView_) titleView.findViewById(R.id.customtitlebar))
                .setText(mContext.getString(R.string.rate) + " " + mContext.getString(R.string.app_name));
        ((com.beldevia.whitelabel.views.TextView_) msgView.findViewById(R.id.custom_label)).setText(mContext.getString(R.string.rate1) + " " + mContext.getString(R.string.app_name) + ", " + mContext.getString(R.string.rate2));
        // Rating sets the flag before opening the store, so the prompt never returns after this
        // choice.
        builder.setPositiveButton(mContext.getString(R.string.rate), (di, i) -> {
            Util.saveData(mContext, NOT_SHOW_AGAIN, true);
            Util.goPlatMarket(mContext);
            di.dismiss();
        });
        // Remind leaves the flag unset, so the dialog shows again on the next launch that passes
        // both thresholds.
        builder.setNegativeButton(mContext.getString(R.string.remind), (di, i) -> {
            di.dismiss();
        });
        // Declining sets the same flag as rating but doesn't open the store.
        builder.setNeutralButton(mContext.getString(R.string.no_thanks), (di, i) -> {
            Util.saveData(mContext, NOT_SHOW_AGAIN, true);
            di.dismiss();
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
