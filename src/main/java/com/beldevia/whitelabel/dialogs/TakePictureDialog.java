package com.beldevia.whitelabel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.beldevia.whitelabel.R;

/**
 * Asks for a photo of the parked vehicle before the ride ends; the button hands over to the
 * caller, which opens the camera.
 */
public class TakePictureDialog extends AppDialog {

    public interface Listener {
        void onTakePicture();
    }

    private final Context mContext;
    private final Listener mListener;

    public TakePictureDialog(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public Dialog onCreateAppDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(mContext, R.style.AppDialogTheme)
                .setTitle(R.string.take_picture_title)
                .setMessage(R.string.take_picture_message)
                .setPositiveButton(R.string.take_picture, (dialog, which) -> mListener.onTakePicture())
                .create();
    }
}
