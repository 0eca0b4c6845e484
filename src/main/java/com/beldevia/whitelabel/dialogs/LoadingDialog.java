package com.beldevia.whitelabel.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.beldevia.whitelabel.util.Util;

/**
 * A spinner over the screen while a request runs. One instance is shown and dismissed again and
 * again, so show is ignored while it is up and dismiss while it is not.
 */
public class LoadingDialog extends AppDialog {

    private boolean mShowing;

    @Override
    public Dialog onCreateAppDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(dialog.getContext());
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Util.getPrimaryColor()));
        dialog.setContentView(progressBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back closes it, a tap beside it does not.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager) {
        // A dialog still leaving another manager can't be added to this one.
        if (mShowing || (getFragmentManager() != null && getFragmentManager() != manager)
                || manager.isStateSaved()) {
            return;
        }
        mShowing = true;
        super.show(manager);
    }

    @Override
    public void dismiss() {
        mShowing = false;
        super.dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        mShowing = false;
        super.onDismiss(dialog);
    }
}
