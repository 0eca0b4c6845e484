/*
 * Binds the terms of service fragment's help text and loading view from its layout, and clears
 * them on unbind. It looks up the same two ids as the privacy policy binding, and construction
 * throws if either is absent.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.LoadingView;
import com.beldevia.whitelabel.views.TextView_;

public class TermOfServiceFragment_ViewBinding implements Unbinder {
  private TermOfServiceFragment target;

  public TermOfServiceFragment_ViewBinding(TermOfServiceFragment target, View source) {
    this.target = target;

    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView_.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    TermOfServiceFragment target = this.target;
    // Only the first unbind succeeds; by a second call the fields are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.help = null;
    target.loadingView = null;
  }
}
