package com.beldevia.whitelabel.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.beldevia.whitelabel.App;

/**
 * Base of the app's dialogs. Subclasses either inflate a view in onCreateView or build their own
 * window in onCreateAppDialog.
 */
public class AppDialog extends AppCompatDialogFragment {

    protected App getApp() {
        return App.getInstance();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return onCreateAppDialog(savedInstanceState);
    }

    public Dialog onCreateAppDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Skipped once the manager has saved its state, where a commit would throw.
     */
    public void show(FragmentManager manager) {
        if (!manager.isStateSaved()) {
            show(manager, getClass().getSimpleName());
        }
    }

    /**
     * Safe on a dialog that was never shown or whose host is gone.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
