/*
 * Assigns GenericActivity's toolbar, logo, header, title and action button fields to views looked
 * up by id, and routes action button clicks to onAction. The one-argument constructor searches the
 * window's decor view. unbind nulls the fields and detaches the click listener, and it can run
 * only once.
 */
package com.beldevia.whitelabel.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.TextView_;

public class GenericActivity_ViewBinding implements Unbinder {
  private GenericActivity target;

  private View actionButtonView;

  public GenericActivity_ViewBinding(GenericActivity target) {
    // The whole window is the search root, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public GenericActivity_ViewBinding(final GenericActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImage'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", FrameLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'onAction'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button_.class);
    // Kept separately so unbind can still detach the listener after target.actionButton is nulled.
    actionButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so onAction is
    // not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
  }

  @Override
  public void unbind() {
    GenericActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.logoImage = null;
    target.header = null;
    target.toolbarTitle = null;
    target.actionButton = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
