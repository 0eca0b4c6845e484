/*
 * Shows the pay-with-terminal page, logging its opening and setting its title in onCreate, then
 * inflating and binding its layout in onCreateView. It also handles one button whose click leaves
 * the screen.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;

public class PayWithTerminalFragment extends AppFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("open_pay_with_terminal");
        setName(R.string.page_title_pay_with_terminal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay_with_terminal, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Reached through the debounced listener set up in PayWithTerminalFragment_ViewBinding. It
     * finishes the hosting activity first and then calls navigateHome.
     */
    @OnClick(R.id.action_update)
    public void actionUpdate(){
        getActivity().finish();
        navigateHome();
    }
}
