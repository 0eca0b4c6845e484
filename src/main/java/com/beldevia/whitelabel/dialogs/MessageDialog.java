/*
 * Shows a title, a message and up to two buttons, built from a Builder that turns string resources
 * into text as soon as each setter is called. create hands the Builder itself to the new dialog,
 * which reads it twice: in onCreateAppDialog to build the AlertDialog and in onClick to pass the
 * tapped button to the listener. The static helpers chain these calls for common cases, and
 * showNoConnectionDialog also keeps to one such dialog per FragmentManager through a tag.
 */
package com.beldevia.whitelabel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.beldevia.whitelabel.R;

/**
 * A title, a message and up to two buttons. The listener gets the tapped button as a
 * DialogInterface value (BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2).
 */
public class MessageDialog extends AppDialog implements DialogInterface.OnClickListener {

    public interface Listener {
        void onResult(int which);
    }

    /**
     * Tag under which the no-connection dialog is added, so that a later call can find it and
     * skip.
     */
    private static final String NO_CONNECTION_TAG = "no_connection";

    /**
     * Set only by Builder.create, and read whenever the dialog is built or a button is tapped.
     */
    private Builder builder;

    public static Builder build(Context context) {
        return new Builder(context);
    }

    public static MessageDialog create(Context context, int title, int message, int positiveButton,
                                       int negativeButton, Listener listener) {
        return build(context).setTitle(title).setMessage(message).setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton).setListener(listener).create();
    }

    /**
     * Takes the message as text rather than a resource id, and sets no title, so title stays null.
     */
    public static MessageDialog create(Context context, String message, int positiveButton,
                                       int negativeButton, Listener listener) {
        Builder builder = build(context).setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton).setListener(listener);
        // Set on the field because setMessage only accepts a resource id.
        builder.message = message;
        return builder.create();
    }

    public static void showNoConnectionDialog(Context context, FragmentManager manager) {
        showNoConnectionDialog(context, manager, null);
    }

    /**
     * With a listener the dialog also offers retry (BUTTON_NEGATIVE) and can't be cancelled, so
     * the listener always gets an answer. Only one shows at a time.
     */
    public static void showNoConnectionDialog(Context context, FragmentManager manager, Listener listener) {
        // Does nothing if the manager has already saved its state, or if a dialog with the tag is
        // still attached. A second call while one is up therefore neither stacks nor swaps
        // listeners.
        if (manager.isStateSaved() || manager.findFragmentByTag(NO_CONNECTION_TAG) != null) {
            return;
        }
        // Cancelable only without a listener, because back or an outside tap closes the dialog
        // without any button and so never reaches onResult.
        Builder builder = build(context).setTitle(R.string.no_internet_connection)
                .setMessage(R.string.no_internet_connection_message)
                .setPositiveButton(R.string.action_ok).setCancelable(listener == null).setListener(listener);
        if (listener != null) {
            builder.setNegativeButton(R.string.re_try);
        }
        builder.create().show(manager, NO_CONNECTION_TAG);
    }

    /**
     * Shown with no tag and without the checks that showNoConnectionDialog makes.
     */
    public static void showUnknownErrorDialog(Context context, FragmentManager manager) {
        build(context).setTitle(R.string.unknown_error_title).setMessage(R.string.unknown_error_message)
                .setPositiveButton(R.string.action_ok).create().show(manager);
    }

    @Override
    public Dialog onCreateAppDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.AppDialogTheme)
                .setTitle(builder.title)
                .setMessage(builder.message);
        // A button is added only if its text was set, so a Builder with neither button gives a
        // dialog with no buttons.
        if (builder.positiveButton != null) {
            dialog.setPositiveButton(builder.positiveButton, this);
        }
        if (builder.negativeButton != null) {
            dialog.setNegativeButton(builder.negativeButton, this);
        }
        return dialog.create();
    }

    /**
     * which is the AlertDialog button constant, passed on unchanged, for example BUTTON_NEGATIVE
     * (-2) for retry in the no-connection dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (builder.listener != null) {
            builder.listener.onResult(which);
        }
    }

    /**
     * Each setter stores resolved text and returns this for chaining. The instance stays shared
     * with the dialog after create.
     */
    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private String positiveButton;
        private String negativeButton;
        /**
         * True unless changed, so dialogs made by create can be closed by back.
         */
        private boolean cancelable = true;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int res) {
            title = context.getString(res);
            return this;
        }

        public Builder setMessage(int res) {
            message = context.getString(res);
            return this;
        }

        public Builder setPositiveButton(int res) {
            positiveButton = context.getString(res);
            return this;
        }

        public Builder setNegativeButton(int res) {
            negativeButton = context.getString(res);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only cancelable is copied into the fragment. The other fields are read later from this
         * shared Builder, so a setter called after create but before the dialog is built still
         * takes effect.
         */
        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
