/*
 * Shows the terms of service for the user's default fleet. onActivityCreated asks CompanyViewModel
 * for the terms, passing the fleet id, or null when there is no profile or no default fleet. It
 * then observes three streams: the text is rendered from HTML, the state sets the loading view's
 * mode, and errors show a snackbar.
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

public class TermOfServiceFragment extends AppFragment {
    @BindView(R.id.help)
    TextView_ help;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    protected UserManager userManager;
    private CompanyViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("open_term_of_service");
        setName(R.string.terms);

        userManager = getApp().getUserManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_of_service, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProviders.of(this) keeps the same view model for this fragment across
        // configuration changes, but the request is sent again on each onActivityCreated.
        viewModel = ViewModelProviders.of(this).get(CompanyViewModel.class);
        String fleetId = null;
        // Both the profile and its default fleet are checked, since either may be missing.
        if (userManager.getProfile() != null && userManager.getProfile().getDefaultFleet() != null)
        {
            fleetId = userManager.getProfile().getDefaultFleet().getId();
        }
        viewModel.getTermOfService(fleetId);

        viewModel.getText().observe(getViewLifecycleOwner(), text ->
        {
            // The two-argument Html.fromHtml exists only from API 24, so older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                help.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                help.setText(Html.fromHtml(text));
            }
        });

        // Maps the view-model state to the loading view's mode
        viewModel.getState().observe(getViewLifecycleOwner(), state ->
        {
            switch (state) {
                // For example, state 9 gives mode 1, state 10 gives mode 2, and any other value,
                // such as 0 or 11, gives mode 0.
                case 9: {
                    loadingView.setMode(1);
                    break;
                }
                case 10: {
                    loadingView.setMode(2);
                    break;
                }
                default: {
                    loadingView.setMode(0);
                    break;
                }
            }
        });

        // Errors go to a snackbar on this fragment's view; the observer stops with the view's
        // lifecycle.
        viewModel.getErrorMessages().observe(getViewLifecycleOwner(), error ->
        {
            Util.showErrorSnackBar(getView(), getActivity(), error);
        });
    }
}
