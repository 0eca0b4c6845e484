/*
 * Binds the report-problem fragment's fields to views inside a given root view and routes clicks
 * to its submit, scanCode and onClickTakePictureLayout methods. The constructor looks up each
 * required view, stores it in the fragment, and keeps every view that got a listener in a private
 * field so that unbind can detach it later. unbind nulls the fragment's view fields and these
 * stored views, and a second call throws IllegalStateException.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class ReportProblemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value means the bindings were already released.
   */
  private ReportProblemFragment target;

  /**
   * Clickable views are kept only so that unbind can remove their listeners.
   */
  private View view7f0a0225;

  private View view7f0a0236;

  private View view7f0a0049;

  private View view7f0a0048;

  public ReportProblemFragment_ViewBinding(final ReportProblemFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.mVehicleLayout = Utils.findRequiredViewAsType(source, R.id.vehicle_layout, "field 'mVehicleLayout'", RelativeLayout.class);
    target.radioGroupC1 = Utils.findRequiredViewAsType(source, R.id.radio_group_c_1, "field 'radioGroupC1'", RadioGroup.class);
    target.radioGroupC2 = Utils.findRequiredViewAsType(source, R.id.radio_group_c_2, "field 'radioGroupC2'", RadioGroup.class);
    // The untyped lookup is used because the same view is cast into submitButton and also given a
    // click listener.
    View view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submit'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", VButton.class);
    view7f0a0225 = view;
    // The anonymous listener captures target, so it keeps the fragment reachable from the view
    // until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.inputComment = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'inputComment'", EditText_.class);
    target.takePictureIcon = Utils.findRequiredViewAsType(source, R.id.take_picture_icon, "field 'takePictureIcon'", ImageView.class);
    target.mVehicleConstruction = Utils.findRequiredViewAsType(source, R.id.vehicle_construction_iv, "field 'mVehicleConstruction'", ImageView_.class);
    view = Utils.findRequiredView(source, R.id.scan_code_btn, "field 'mScanBtn' and method 'scanCode'");
    target.mScanBtn = Utils.castView(view, R.id.scan_code_btn, "field 'mScanBtn'", VButton.class);
    view7f0a0236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanCode();
      }
    });
    target.mScannedTextTV = Utils.findRequiredViewAsType(source, R.id.scanned_text, "field 'mScannedTextTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.take_picture_btn, "field 'mTakePictureBtn' and method 'onClickTakePictureLayout'");
    target.mTakePictureBtn = Utils.castView(view, R.id.take_picture_btn, "field 'mTakePictureBtn'", VButton.class);
    // The take-picture button's view goes into view7f0a0048, not the next field in declaration
    // order; unbind clears both fields.
    view7f0a0048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTakePictureLayout();
      }
    });
    // This layout has no field of its own; it is looked up only so that its clicks reach the same
    // handler as the take-picture button.
    view = Utils.findRequiredView(source, R.id.take_picture_layout, "method 'onClickTakePictureLayout'");
    view7f0a0049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTakePictureLayout();
      }
    });
  }

  @Override
  public void unbind() {
    ReportProblemFragment target = this.target;
    // Calling unbind twice fails here instead of dereferencing the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment with no references into this view hierarchy.
    target.radioGroup = null;
    target.mVehicleLayout = null;
    target.radioGroupC1 = null;
    target.radioGroupC2 = null;
    target.submitButton = null;
    target.rootView = null;
    target.inputComment = null;
    target.takePictureIcon = null;
    target.mVehicleConstruction = null;
    target.mScanBtn = null;
    target.mScannedTextTV = null;
    target.mTakePictureBtn = null;

    // Removing each listener breaks the link from the view back to the captured fragment before
    // the reference is dropped.
    view7f0a0225.setOnClickListener(null);
    view7f0a0225 = null;
    view7f0a0236.setOnClickListener(null);
    view7f0a0236 = null;
    view7f0a0048.setOnClickListener(null);
    view7f0a0048 = null;
    view7f0a0049.setOnClickListener(null);
    view7f0a0049 = null;
  }
}
