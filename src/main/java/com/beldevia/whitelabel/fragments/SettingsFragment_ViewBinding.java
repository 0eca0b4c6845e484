/*
 * Wires a SettingsFragment to its view. The constructor looks up each required view by id, writes
 * the four view fields into the fragment, and attaches click listeners that call the fragment's
 * handlers for version, change-location, close, language, measurements, terms and privacy. Each
 * clicked view is kept in a field so unbind can detach its listener. unbind nulls the fragment's
 * fields and these views and may run only once.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;

    /**
     * Held only so unbind can remove the click listeners from these views.
     */
    private View versionClickView;
    private View locationClickView;
    private View closeView;
    private View languageView;
    private View measurementsView;
    private View termsView;
    private View privacyView;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        target.currentLanguage = Utils.findRequiredViewAsType(source, R.id.current_language, "field 'currentLanguage'", TextView.class);
        target.currentMeasurement = Utils.findRequiredViewAsType(source, R.id.current_measurement, "field 'currentMeasurement'", TextView.class);

        // The version label is both a bound field and a click target, so it is found once as a
        // View, cast for the field and reused for the listener; set_location_layout below works
        // the same way.
        View view = Utils.findRequiredView(source, R.id.version, "field 'versionTF' and method 'onVersionClick'");
        target.versionTF = Utils.castView(view, R.id.version, "field 'versionTF'", TextView.class);
        versionClickView = view;
        // ButterKnife's debouncing listener drops clicks that arrive before the main thread has
        // run its queue after an accepted click. Two very fast taps can therefore count as a
        // single version tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVersionClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.set_location_layout, "field 'mChangeLocationLayout' and method 'onChangeLocationClick'");
        target.mChangeLocationLayout = Utils.castView(view, R.id.set_location_layout, "field 'mChangeLocationLayout'", RelativeLayout.class);
        locationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeLocationClick();
            }
        });

        // These rows only need a click handler, so no fragment field is set.
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });

        view = Utils.findRequiredView(source, R.id.language_layout, "method 'onSelectLanguage'");
        languageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectLanguage();
            }
        });

        view = Utils.findRequiredView(source, R.id.measurements_layout, "method 'onSelectMeasurement'");
        measurementsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectMeasurement();
            }
        });

        view = Utils.findRequiredView(source, R.id.terms_of_use, "method 'onTermsOfUseClick'");
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTermsOfUseClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onPrivacyClick'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyClick();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // The target is nulled first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.currentLanguage = null;
        target.currentMeasurement = null;
        target.versionTF = null;
        target.mChangeLocationLayout = null;

        // Each anonymous listener holds the fragment, so removing the listeners breaks the link
        // from the views back to it.
        versionClickView.setOnClickListener(null);
        versionClickView = null;
        locationClickView.setOnClickListener(null);
        locationClickView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        measurementsView.setOnClickListener(null);
        measurementsView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
