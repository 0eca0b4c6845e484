/*
 * Shows one AlertDialog at a time through a lazily created shared instance, with a custom content
 * view and buttons that report to a DialogListener along with a caller-chosen request code. Each
 * show call closes any dialog still open, builds a new one from a themed builder, then opens it
 * with its window width set to the screen width minus four paddings. The dlg and dialogOpened
 * fields hold that single dialog's state, and openDialog and closeDialog check the flag so one
 * dialog is not shown or dismissed twice.
 */
package com.beldevia.whitelabel.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.Util;

public class DialogHelper {
    private static final String TAG = "DialogHelper";

    /**
     * Negative sentinels read by getDialogBuilder: NO_THEME uses the context's default dialog
     * theme and TRANS_THEME the transparent style; any other value is passed on as a theme
     * resource id.
     */
    public final static int NO_THEME = -99;
    public final static int TRANS_THEME = -98;

    /**
     * With SIMPLE_OK as the request code the dialog gets only a positive button that closes it,
     * and the listener is never called.
     */
    public final static int SIMPLE_OK = 0;
    public final static int DEFAULT_DIALOG_CODE = 200;
    private final static int DIALOG_SHOW_FARE_BREAKDOWN = 103;

    private static DialogHelper instance;

    private AlertDialog dlg;
    public boolean dialogOpened;
    private int dialogWidth;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public void showCustomDialog(final Context context, final int requestCode, View v,
                                 boolean isCancelable, String positiveButtonText, String negativeButtonText,
                                 final DialogListener listener, int dialogStyle,
                                 boolean showKeyboard) {
        closeDialog();
        // The padding is cast to int before multiplying, so a 47.5px padding on a 1080px screen
        // gives 1080 - 47 * 4 = 892px.
        dialogWidth = Util.getScreenWidth(context) -
                    (int) context.getResources().getDimension(R.dimen.new_ui_common_padding) * 4;
        AlertDialog.Builder builder = getDialogBuilder(context, dialogStyle);
        builder.setView(v);
        builder.setCancelable(isCancelable);
        if (requestCode != SIMPLE_OK) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onPositiveButtonClicked(DialogHelper.getInstance(), dialog, which, requestCode);
                }
            });
        } else {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeDialog();
                }
            });
        }

        // The negative button appears only for non-SIMPLE_OK requests with a non-null label;
        // passing null text leaves a single button.
        if (requestCode != SIMPLE_OK && negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeButtonClicked(DialogHelper.getInstance(), dialog, which, requestCode);
                }
            });
        }

        // Cancelling goes through closeDialog so dialogOpened is reset and the next openDialog
        // call is not skipped.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                closeDialog();
            }
        });

        dlg = builder.create();
        // The soft input mode is set on the created dialog's window before it is shown, so the
        // keyboard state applies when it first gains focus.
        showHideKeyboard(showKeyboard);
        openDialog();
    }

    /**
     * Variant for layouts that carry their own button views: clicks call the listener with a null
     * DialogInterface and which 0 and do not dismiss the dialog, so the listener or a cancel has
     * to close it.
     */
    public void showCustomDialog(final Context context, final int requestCode, View v,
                                 boolean isCancelable, View positiveButton, View negativeButton,
                                 final DialogListener listener, int dialogStyle) {
        dialogWidth = Util.getScreenWidth(context) -
                (int) context.getResources().getDimension(R.dimen.new_ui_common_padding) * 4;
        closeDialog();
        AlertDialog.Builder builder = getDialogBuilder(context, dialogStyle);
        builder.setView(v);
        builder.setCancelable(isCancelable);

        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPositiveButtonClicked(DialogHelper.this, null, 0, requestCode);
                }
            });
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNegativeButtonClicked(DialogHelper.this, null, 0, requestCode);
                }
            });
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                closeDialog();
            }
        });

        dlg = builder.create();
        openDialog();
    }

    public void closeDialog() {
        // Does nothing unless a dialog is marked open; the flag is cleared before dismiss, so a
        // dismiss that throws still leaves the helper ready for a new dialog.
        if (dialogOpened && dlg != null) {
            dialogOpened = false;
            try {
                showHideKeyboard(false);
                dlg.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void openDialog() {
        if (!dialogOpened && dlg != null) {
            dialogOpened = true;
            try {
                dlg.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Starts from the window's current attributes so only the width changes; a null
                // window ends in the catch with the dialog already shown at its default width.
                lp.copyFrom(dlg.getWindow().getAttributes());
                lp.width = dialogWidth;
                dlg.getWindow().setAttributes(lp);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void showHideKeyboard(boolean show) {
        try {
            if (show) {
                dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } else {
                dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private AlertDialog.Builder getDialogBuilder(Context context, int style) {
        switch (style) {
            case NO_THEME:
                return new AlertDialog.Builder(context);
            case TRANS_THEME:
                return new AlertDialog.Builder(context, transparentBg());
            default:
                return new AlertDialog.Builder(context, style);
        }
    }

    public static int transparentBg() {
        return Util.getStyleId(App.getInstance(), "transparentBackgroundDialog");
    }

    /**
     * Receives button clicks together with the requestCode given to showCustomDialog, so one
     * listener can tell several dialogs apart.
     */
    public interface DialogListener {
        void onPositiveButtonClicked(DialogHelper dialogHelper, DialogInterface dialog, int which, int requestCode);

        void onNegativeButtonClicked(DialogHelper dialogHelper, DialogInterface dialog, int which, int requestCode);
    }
}
