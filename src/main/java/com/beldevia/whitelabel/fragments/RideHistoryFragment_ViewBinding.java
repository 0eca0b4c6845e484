/*
 * Binds the ride history fragment's list, loading view, no-results text and pull-to-refresh layout
 * into its fields, and nulls all four on unbind so the fragment keeps no views after its view is
 * gone. Each lookup checks that the id exists and that the view has the declared type, and throws
 * otherwise.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.LoadingView;

public class RideHistoryFragment_ViewBinding implements Unbinder {
  private RideHistoryFragment target;

  public RideHistoryFragment_ViewBinding(RideHistoryFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.noResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResults'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RideHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above instead of nulling the
    // fields twice.
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
    target.noResults = null;
    target.swipeRefreshLayout = null;
  }
}
