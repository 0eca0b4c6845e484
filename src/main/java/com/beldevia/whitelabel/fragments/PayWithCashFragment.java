/*
 * Shows a static pay-with-cash page: onCreate logs a content view named open_pay_with_cash and
 * sets the page title, and onCreateView inflates and binds the layout.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;

public class PayWithCashFragment extends AppFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("open_pay_with_cash");
        setName(R.string.page_title_pay_with_cash);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_pay_with_cash, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
