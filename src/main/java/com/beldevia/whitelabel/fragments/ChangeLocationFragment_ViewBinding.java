/*
 * Connects ChangeLocationFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's fields and attaches listeners that call the fragment's annotated
 * handlers. It keeps its own references to those views and watchers. unbind reverses this by
 * nulling the fragment's fields and detaching the same listeners, and it can run only once per
 * binding.
 */
package com.beldevia.whitelabel.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.LoadingView;
import com.beldevia.whitelabel.views.VButton;

public class ChangeLocationFragment_ViewBinding implements Unbinder {
  private ChangeLocationFragment target;

  private View setLocationBtnView;

  private TextWatcher latitudeTextWatcher;

  private View latitudeView;

  private TextWatcher longitudeTextWatcher;

  private View longitudeView;

  private View resetLocationBtnView;

  @UiThread
  public ChangeLocationFragment_ViewBinding(final ChangeLocationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view isn't of the
    // given type, so a mismatched layout surfaces here at bind time.
    target.rvFleets = Utils.findRequiredViewAsType(source, R.id.rv_fleets, "field 'rvFleets'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.set_location_btn, "field 'setLocationBtn' and method 'setLocation'");
    target.setLocationBtn = Utils.castView(view, R.id.set_location_btn, "field 'setLocationBtn'", VButton.class);
    setLocationBtnView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap calls setLocation
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.latitude, "field 'mLatitudeEt' and method 'onTextChanged'");
    target.mLatitudeEt = Utils.castView(view, R.id.latitude, "field 'mLatitudeEt'", EditText_.class);
    latitudeView = view;
    // Only onTextChanged forwards to the fragment. The watcher is kept in a field because removing
    // it in unbind needs the same instance.
    latitudeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(latitudeTextWatcher);
    // Longitude gets its own watcher but calls the same fragment handler, which rechecks both
    // fields.
    view = Utils.findRequiredView(source, R.id.longitude, "field 'mLongitudeEt' and method 'onTextChanged'");
    target.mLongitudeEt = Utils.castView(view, R.id.longitude, "field 'mLongitudeEt'", EditText_.class);
    longitudeView = view;
    longitudeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(longitudeTextWatcher);
    // The reset button has no field in the fragment, so only the view is kept here so its listener
    // can be cleared later.
    view = Utils.findRequiredView(source, R.id.reset_location_btn, "method 'resetLocation'");
    resetLocationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeLocationFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fragment fields fails with a NullPointerException.
    target.rvFleets = null;
    target.loadingView = null;
    target.setLocationBtn = null;
    target.mLatitudeEt = null;
    target.mLongitudeEt = null;

    setLocationBtnView.setOnClickListener(null);
    setLocationBtnView = null;
    ((TextView) latitudeView).removeTextChangedListener(latitudeTextWatcher);
    latitudeTextWatcher = null;
    latitudeView = null;
    ((TextView) longitudeView).removeTextChangedListener(longitudeTextWatcher);
    longitudeTextWatcher = null;
    longitudeView = null;
    resetLocationBtnView.setOnClickListener(null);
    resetLocationBtnView = null;
  }
}
