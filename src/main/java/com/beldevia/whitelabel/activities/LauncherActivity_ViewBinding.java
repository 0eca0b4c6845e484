/*
 * Binds LauncherActivity's two logo ImageViews by id and clears them in unbind, which throws if
 * called a second time.
 */
package com.beldevia.whitelabel.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or its view is not an ImageView.
    target.mLogoIV = Utils.findRequiredViewAsType(source, R.id.logoMain, "field 'mLogoIV'", ImageView.class);
    target.mFullScreenLogoLogoIV = Utils.findRequiredViewAsType(source, R.id.full_screen_logo, "field 'mFullScreenLogoLogoIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoIV = null;
    target.mFullScreenLogoLogoIV = null;
  }
}
