/*
 * Connects UpdateFragment to its inflated layout. The constructor stores the skip TextView in the
 * fragment and routes clicks on skip and on the update button to the fragment's handlers, and
 * unbind undoes both.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class UpdateFragment_ViewBinding implements Unbinder {
  private UpdateFragment target;

  private View skipView;

  private View updateButtonView;

  public UpdateFragment_ViewBinding(final UpdateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout without skip fails when
    // binding rather than later.
    view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'onButtonSkip'");
    target.skip = Utils.castView(view, R.id.skip, "field 'skip'", TextView.class);
    skipView = view;
    // The debouncing listener drops taps that arrive before the previous one has been processed on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_button, "method 'onButtonUpdate'");
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonUpdate();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    UpdateFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skip = null;

    skipView.setOnClickListener(null);
    skipView = null;
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
  }
}
