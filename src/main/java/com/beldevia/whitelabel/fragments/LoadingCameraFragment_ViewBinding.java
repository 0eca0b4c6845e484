/*
 * Copies three required views (camera preview, percent text and progress bar) from a root view
 * into the fragment's fields, and unbind() clears them again.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.CameraPreview;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class LoadingCameraFragment_ViewBinding implements Unbinder {
  private LoadingCameraFragment target;

  @UiThread
  public LoadingCameraFragment_ViewBinding(LoadingCameraFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has a
    // different type.
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'cameraPreview'", CameraPreview.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView_.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.circularProgressbar, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingCameraFragment target = this.target;
    // A second unbind() call fails here, since the first call nulls the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraPreview = null;
    target.tvPercent = null;
    target.mProgress = null;
  }
}
