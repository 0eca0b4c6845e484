/*
 * Shows the privacy policy for the user's default fleet as HTML text, with a loading indicator.
 * onCreate caches the user manager. onActivityCreated asks CompanyViewModel for the policy and
 * then observes its text, state and error streams, with each observer bound to this fragment's
 * lifecycle.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.CompanyViewModel;
import com.beldevia.whitelabel.views.LoadingView;
import com.beldevia.whitelabel.views.TextView_;

public class PrivacyPolicyFragment extends AppFragment {
    protected UserManager userManager;
    @BindView(R.id.help)
    TextView_ help;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    private CompanyViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("open_privacy_policy");
        setName(R.string.privacy_policy);
        userManager = getApp().getUserManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CompanyViewModel.class);
        // Stays null when there is no profile or no default fleet, and the request is then made
        // with null.
        String fleetId = null;
        if (userManager.getProfile() != null) {
            if (userManager.getProfile().getDefaultFleet() != null) {
                fleetId = userManager.getProfile().getDefaultFleet().getId();
            }
        }
        viewModel.getPrivacyPolicy(fleetId);
        viewModel.getText().observe(this, text -> {
            // On Android N and later the flag form of fromHtml is used, because the
            // single-argument form is deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                help.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                help.setText(Html.fromHtml(text));
            }
        });
        viewModel.getState().observe(this, state -> {
            // State 10 sets mode 2 and state 9 sets mode 1; 12 and any other state fall back to
            // mode 0.
            switch (state) {
                case 10:
                    loadingView.setMode(2);
                    break;
                case 9:
                    loadingView.setMode(1);
                    break;
                case 12:
                    loadingView.setMode(0);
                    break;
                default:
                    loadingView.setMode(0);
            }
        });
        // Each error message is shown in a snackbar over this fragment's view.
        viewModel.getErrorMessages().observe(this, error -> Util.showErrorSnackBar(getView(), getActivity(), error));
    }
}
