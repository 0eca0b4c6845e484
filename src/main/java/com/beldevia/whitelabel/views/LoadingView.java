/*
 * Builds its spinner, message and retry button in code and stacks them centred in a vertical
 * column, then shows or hides them as a group through setMode. The loading and error strings are
 * stored by their setters and read only inside setMode, so they must be set before the mode that
 * shows them. A tap on the retry button goes to whatever listener is set at the moment of the tap.
 */
package com.beldevia.whitelabel.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.util.Util;

/**
 * Covers a list while it loads. Modes: 0 hidden, 1 spinner with the loading text, 2 the error
 * text with a retry button.
 */
public class LoadingView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar mProgressBar;
    private final TextView_ mMessage;
    private final Button_ mRetryButton;
    private int mErrorRes;
    private int mLoadingRes;
    private OnRetryListener mOnRetryListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Keeps taps from reaching the views it covers.
        setClickable(true);
        // Sixteen dp is converted to pixels once and used both for the outer padding and for the
        // space above and below the message.
        int padding = (int) Util.convertDpToPixel(16, context);
        setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context);
        // The spinner is tinted with the primary colour as it stands at construction; a later
        // change of that colour does not reach an existing view.
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(Util.getPrimaryColor()));
        mMessage = new TextView_(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(0, padding, 0, padding);
        mRetryButton = new Button_(context);
        mRetryButton.setText(R.string.re_try);
        // The listener field is read at tap time, so it may be set after construction; with none
        // set, a tap does nothing.
        mRetryButton.setOnClickListener(v -> {
            if (mOnRetryListener != null) {
                mOnRetryListener.onRetry();
            }
        });
        addView(mProgressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mMessage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mRetryButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starts hidden; no text resource is set yet, so the message is hidden as well.
        setMode(0);
    }

    public void setMode(int mode) {
        setVisibility(mode == 0 ? GONE : VISIBLE);
        mProgressBar.setVisibility(mode == 1 ? VISIBLE : GONE);
        mRetryButton.setVisibility(mode == 2 ? VISIBLE : GONE);
        // A resource id of 0 means no text, and that is also the value when the matching setter
        // was never called. Any mode other than 1 or 2, say 3, shows the view with all three
        // children gone.
        int text = mode == 1 ? mLoadingRes : mode == 2 ? mErrorRes : 0;
        // setText is skipped for 0, which is not a valid resource; the message keeps its old text
        // but is hidden below.
        if (text != 0) {
            mMessage.setText(text);
        }
        mMessage.setVisibility(text != 0 ? VISIBLE : GONE);
    }

    /**
     * Only stored: a view already in mode 2 keeps its current text until setMode is called again.
     */
    public void setErrorRes(int errorRes) {
        mErrorRes = errorRes;
    }

    public void setLoadingRes(int loadingRes) {
        mLoadingRes = loadingRes;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        mOnRetryListener = onRetryListener;
    }
}
