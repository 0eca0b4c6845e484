/*
 * Binds the map activity's reserve countdown text and refresh button by id from a root view, which
 * is the window's decor view by default; unbind sets both fields back to null.
 */
package com.beldevia.whitelabel.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.VButton;

public class BaseGoogleMapsActivity_ViewBinding implements Unbinder {
  private BaseGoogleMapsActivity target;

  public BaseGoogleMapsActivity_ViewBinding(BaseGoogleMapsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseGoogleMapsActivity_ViewBinding(BaseGoogleMapsActivity target, View source) {
    this.target = target;

    target.reserveTime = Utils.findRequiredViewAsType(source, R.id.reserve_time, "field 'reserveTime'", TextView.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'refreshButton'", VButton.class);
  }

  @Override
  public void unbind() {
    BaseGoogleMapsActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reserveTime = null;
    target.refreshButton = null;
  }
}
