/*
 * Camera screen for scanning a QR code, with a manual code entry mode and overlays for the user's
 * default fleet logo and rates. A journeyapps CaptureManager drives the DecoratedBarcodeView while
 * scanning. Manual mode pauses it and runs a plain CameraPreview behind a text field; Enter or
 * Done there finishes the activity with the typed code. The active mode is read from the text
 * field's visibility, and onResume, switchFlashlight and switchText all branch on it. Lifecycle
 * calls are forwarded to the capture manager and the preview, and the toolbar is hidden.
 */
package com.beldevia.whitelabel.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.models.Rate;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

import java.util.List;

public class BarCodeScannerFragment extends AppFragment {

    @BindView(R.id.zxing_barcode_scanner)
    DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.zxing_viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.viewFinder)
    ImageView viewFinder;
    @BindView(R.id.codeEditor)
    EditText_ codeEditor;
    @BindView(R.id.splash)
    View splash;
    @BindView(R.id.qrCodeText)
    TextView_ qrCodeText;
    @BindView(R.id.codeButton)
    VButton codeButton;
    @BindView(R.id.camera_preview)
    CameraPreview cameraPreview;
    @BindView(R.id.flashButton)
    VButton flashButton;
    @BindView(R.id.default_fleet_icon_iv)
    SimpleDraweeView mFleetIcon;
    @BindView(R.id.name_layout)
    LinearLayout mNameLayout;
    @BindView(R.id.start_price_layout)
    LinearLayout mStartPriceLayout;
    @BindView(R.id.price_for_minute_layout)
    LinearLayout mPrice4MinuteLayout;
    @BindView(R.id.currency_layout_1)
    LinearLayout mCurrencyLayout1;
    @BindView(R.id.start_text_layout)
    LinearLayout mStartPriceTextLayout;
    @BindView(R.id.price_for_minute_text_layout)
    LinearLayout mPrice4MinuteTextLayout;
    @BindView(R.id.currency_layout_2)
    LinearLayout mCurrencyLayout2;
    /**
     * Torch state flipped by switchFlashlight. Switching modes does not reset it.
     */
    private boolean isOn;
    /**
     * Created in onCreateView. onResume, onPause, onDestroy and switchText all forward to it, so
     * it must exist before any of them run.
     */
    private CaptureManager capture;

    @OnClick(R.id.close)
    public void close() {
        // Goes back through AppFragment.navigateBack, which does nothing when there is no
        // activity.
        navigateBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bar_code_scanner, container, false);

        // Fills the @BindView fields from the inflated view, so they can be used only after this
        // line.
        ButterKnife.bind(this, v);


        // CaptureManager reads its scan settings from the hosting activity's intent and any saved
        // state, and decode() starts waiting for a barcode in the scanner view.
        capture = new CaptureManager(getActivity(), barcodeScannerView);
        capture.initializeFromIntent(getActivity().getIntent(), savedInstanceState);
        capture.decode();

        codeEditor.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                getActivity().setResult(Consts.MANUAL_CODE, new Intent().putExtra("code", codeEditor.getText().toString()));
                getActivity().finish();
            }
            return false;
        });

        // This listener replaces the one above. && binds tighter than ||, so the check is (event
        // present and Enter) or EditorInfo.IME_ACTION_DONE.
        codeEditor.setOnEditorActionListener((textView, actionId, event) -> {
            // Returning false leaves the editor's own action handling in place after the result is
            // set.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                // The caller reads the typed text from the "code" extra under result code
                // MANUAL_CODE.
                getActivity().setResult(Consts.MANUAL_CODE, new Intent().putExtra("code", codeEditor.getText().toString()));
                getActivity().finish();
            }
            return false;
        });

        // The colour is set on the activity's window, so it applies to the whole activity, not
        // only this fragment.
        changeStatusBarColor();

        User profile = App.getInstance().getUserManager().getProfile();
        // With no profile, the logo keeps its layout visibility and setPrices adds no rows.
        if (profile != null) {
            String url = profile.getDefaultFleetLogoUrl();
            if (url != null) {
                mFleetIcon.setVisibility(View.VISIBLE);
                Uri imageUri = Uri.parse(url);
                SimpleDraweeView imageView = v.findViewById(R.id.default_fleet_icon_iv);
                imageView.setImageURI(imageUri);
            } else {
                mFleetIcon.setVisibility(View.GONE);
            }
        }
        // Runs once per view creation. The target layouts come fresh from this inflate, so rows
        // are not doubled.
        setPrices();
        return v;
    }

    /**
     * Returning false makes AppFragment.navigateHome shift the root view up by the action bar
     * height.
     */
    public boolean isToolbarEnabled() {
        return false;
    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists from Lollipop on, and the window paints a status bar colour
        // only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In manual entry the plain preview takes the camera again and the decoder stays paused.
        if (codeEditor.getVisibility() == View.VISIBLE) {
            cameraPreview.resume();
        } else {
            capture.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The decoder is paused in both modes.
        capture.onPause();
        // Manual entry may have resumed the plain preview; pausing it again is harmless.
        cameraPreview.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();

        // The preview is paused only if it is still running.
        if (cameraPreview.isPreviewActive())
            cameraPreview.pause();
        // Hides a keyboard that manual mode may have left open.
        getApp().hideSoftKeyboard();
    }

    @OnClick(R.id.codeButton)
    public void switchText() {
        // Going to manual mode, the decoder is paused before the plain preview resumes. Going
        // back, the preview is paused before the decoder resumes. Within this method the two never
        // hold the camera at the same time.
        if (codeEditor.getVisibility() == View.GONE) {
            viewFinder.setVisibility(View.GONE);
            splash.setVisibility(View.VISIBLE);
            codeEditor.setVisibility(View.VISIBLE);
            capture.onPause();
            barcodeScannerView.setVisibility(View.GONE);
            cameraPreview.setVisibility(View.VISIBLE);
            cameraPreview.resume();
            qrCodeText.setText(getResources().getText(R.string.enter_code_here));
            getApp().showSoftKeyboard(codeEditor);
            codeButton.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_qr_scan), true);
        } else {
            // In scan mode the button shows the text 123 with no icon; in manual mode it shows the
            // QR scan icon instead.
            codeButton.setText("123");
            codeButton.setIcon(null);
            cameraPreview.setVisibility(View.GONE);
            barcodeScannerView.setVisibility(View.VISIBLE);
            cameraPreview.pause();
            capture.onResume();
            codeEditor.setVisibility(View.GONE);
            viewFinder.setVisibility(View.VISIBLE);
            splash.setVisibility(View.GONE);
            qrCodeText.setText(getResources().getText(R.string.scan_qr_code_to_ride));
            getApp().hideSoftKeyboard();
        }
    }

    @OnClick(R.id.flashButton)
    public void switchFlashlight() {
        // The torch belongs to the scanner view, which is hidden in manual mode, so the button
        // does nothing there.
        if (codeEditor.getVisibility() == View.VISIBLE) return;

        if (!isOn) {
            isOn = true;
            barcodeScannerView.setTorchOn();
            // On uses the app's primary colour; off uses the cam_button_bg_color resource.
            flashButton.setBackground(Util.getPrimaryColor());

        } else {
            isOn = false;
            barcodeScannerView.setTorchOff();
            flashButton.setBackground(ContextCompat.getColor(getContext(), R.color.cam_button_bg_color));
        }
    }

    /**
     * Builds a table from the profile's default rates as five parallel column layouts: name, start
     * price, start caption, per-minute price and per-minute caption. Rate i adds its i-th view to
     * each column, so two rates give every column two children. A null profile or a null rate list
     * adds nothing.
     */
    private void setPrices() {
        User profile = App.getInstance().getUserManager().getProfile();
        if (profile == null) {
            return;
        }
        List<Rate> rates = profile.getDefaultRates();
        if (rates != null) {
            // One wrap-content LayoutParams object is shared by every created view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < rates.size(); i++) {
                // Each name gets a trailing colon, so a rate named Standard shows "Standard:".
                String name = rates.get(i).getName() + ":";
                // Both prices use the rate's currency: the scan price is shown as the start price,
                // and the ride price as the per-minute price.
                String startPrice = StringUtils.convertPriceDoubleToString(rates.get(i).getScanPrice(), rates.get(i).getCurrency());
                String price4Min = StringUtils.convertPriceDoubleToString(rates.get(i).getRidePrice(), rates.get(i).getCurrency());
                String resStartPriceText = getResources().getString(R.string.price_for_start_title);
                // The ride minute count fills the caption's format argument; a value of 5 is
                // passed as "5".
                String priceMinuteTxt = getString(R.string.price_for_minute_title, String.valueOf(rates.get(i).getRideMinute()));

                TextView_ nameView = new TextView_(getContext());
                nameView.setLayoutParams(params);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                nameView.setTextColor(getResources().getColor(android.R.color.white));
                nameView.setFontStyle(Typeface.BOLD);
                nameView.setText(name);
                mNameLayout.addView(nameView);

                TextView_ startPriceView = new TextView_(getContext());
                startPriceView.setLayoutParams(params);
                startPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                startPriceView.setTextColor(getResources().getColor(android.R.color.white));
                startPriceView.setText(startPrice);
                startPriceView.setFontStyle(Typeface.BOLD);
                mStartPriceLayout.addView(startPriceView);

                TextView_ startText = new TextView_(getContext());
                startText.setLayoutParams(params);
                startText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                startText.setTextColor(getResources().getColor(android.R.color.white));
                startText.setText(resStartPriceText);
                mStartPriceTextLayout.addView(startText);

                TextView_ price4Minute = new TextView_(getContext());
                price4Minute.setLayoutParams(params);
                price4Minute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                price4Minute.setTextColor(getResources().getColor(android.R.color.white));
                price4Minute.setFontStyle(Typeface.BOLD);
                price4Minute.setText(price4Min);
                mPrice4MinuteLayout.addView(price4Minute);

                TextView_ priceMinute = new TextView_(getContext());
                priceMinute.setLayoutParams(params);
                priceMinute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                priceMinute.setTextColor(getResources().getColor(android.R.color.white));
                priceMinute.setText(priceMinuteTxt);
                mPrice4MinuteTextLayout.addView(priceMinute);

            }
        }
    }

}
