/*
 * Looks up the scanner fragment's views in an inflated layout, stores them in the fragment's
 * fields and wires three buttons to its flashlight, text and close methods. The constructor does
 * all lookups and listener setup in one pass. unbind reverses it: it drops every view reference
 * from the fragment and detaches the listeners through views this binding kept. unbind may run
 * only once per binding.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class BarCodeScannerFragment_ViewBinding implements Unbinder {
  private BarCodeScannerFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach them. The close button has no
   * fragment field, so this is its only reference.
   */
  private View flashButtonView;
  private View codeButtonView;
  private View closeButtonView;

  public BarCodeScannerFragment_ViewBinding(final BarCodeScannerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another type, so the
    // layout and the fragment's fields must stay in step.
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.zxing_viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'cameraPreview'", CameraPreview.class);
    target.codeEditor = Utils.findRequiredViewAsType(source, R.id.codeEditor, "field 'codeEditor'", EditText_.class);
    target.viewFinder = Utils.findRequiredViewAsType(source, R.id.viewFinder, "field 'viewFinder'", ImageView.class);
    // Where one view feeds both a field and a click handler, it is found once, then cast. The
    // description names both, for the error message.
    View view = Utils.findRequiredView(source, R.id.flashButton, "field 'flashButton' and method 'switchFlashlight'");
    target.flashButton = Utils.castView(view, R.id.flashButton, "field 'flashButton'", VButton.class);
    flashButtonView = view;
    // The debouncing base class ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap calls switchFlashlight once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFlashlight();
      }
    });
    view = Utils.findRequiredView(source, R.id.codeButton, "field 'codeButton' and method 'switchText'");
    target.codeButton = Utils.castView(view, R.id.codeButton, "field 'codeButton'", VButton.class);
    codeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchText();
      }
    });
    target.qrCodeText = Utils.findRequiredViewAsType(source, R.id.qrCodeText, "field 'qrCodeText'", TextView_.class);
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'mNameLayout'", LinearLayout.class);
    target.mStartPriceLayout = Utils.findRequiredViewAsType(source, R.id.start_price_layout, "field 'mStartPriceLayout'", LinearLayout.class);
    target.mCurrencyLayout1 = Utils.findRequiredViewAsType(source, R.id.currency_layout_1, "field 'mCurrencyLayout1'", LinearLayout.class);
    target.mStartPriceTextLayout = Utils.findRequiredViewAsType(source, R.id.start_text_layout, "field 'mStartPriceTextLayout'", LinearLayout.class);
    target.mPrice4MinuteLayout = Utils.findRequiredViewAsType(source, R.id.price_for_minute_layout, "field 'mPrice4MinuteLayout'", LinearLayout.class);
    target.mCurrencyLayout2 = Utils.findRequiredViewAsType(source, R.id.currency_layout_2, "field 'mCurrencyLayout2'", LinearLayout.class);
    target.mPrice4MinuteTextLayout = Utils.findRequiredViewAsType(source, R.id.price_for_minute_text_layout, "field 'mPrice4MinuteTextLayout'", LinearLayout.class);
    // splash is bound as a plain View, with no cast.
    target.splash = Utils.findRequiredView(source, R.id.splash, "field 'splash'");
    target.mFleetIcon = Utils.findRequiredViewAsType(source, R.id.default_fleet_icon_iv, "field 'mFleetIcon'", SimpleDraweeView.class);
    // close_btn is wired only to close(); no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    BarCodeScannerFragment target = this.target;
    // A second call fails loudly here instead of silently unbinding again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the view hierarchy be collected while the fragment instance
    // lives on.
    target.barcodeScannerView = null;
    target.viewfinderView = null;
    target.cameraPreview = null;
    target.codeEditor = null;
    target.viewFinder = null;
    target.flashButton = null;
    target.codeButton = null;
    target.qrCodeText = null;
    target.mNameLayout = null;
    target.mStartPriceLayout = null;
    target.mCurrencyLayout1 = null;
    target.mStartPriceTextLayout = null;
    target.mPrice4MinuteLayout = null;
    target.mCurrencyLayout2 = null;
    target.mPrice4MinuteTextLayout = null;
    target.splash = null;
    target.mFleetIcon = null;

    // The stored views are used here because close_btn cannot be reached through the fragment.
    flashButtonView.setOnClickListener(null);
    flashButtonView = null;
    codeButtonView.setOnClickListener(null);
    codeButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
