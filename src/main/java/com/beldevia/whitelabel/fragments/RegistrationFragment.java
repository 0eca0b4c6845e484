/*
 * Collects first name, last name and email to complete a user's sign-up, with an option to skip.
 * The fields are prefilled from an existing profile or a Google credential hint, validated, and
 * sent along with the phone number from the arguments to RegistrationViewModel.updateUser. The
 * view model's state and error streams close the loading dialog. A success state, like skipping,
 * notifies the user manager of LOGGED_IN and goes home.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.dialogs.LoadingDialog;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.RegistrationViewModel;

import java.util.HashMap;

public class RegistrationFragment extends SocialInputFragment {
    private RegistrationViewModel viewModel;
    private String phoneNumber;
    private UserManager userManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = getApp().getUserManager();

        // Keeps the keyboard hidden on entry and resizes the window when it does open, so the form
        // is not covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Labels the toolbar action as skip; taps on it arrive in onAction.
        setAction(R.string.skip);
    }

    /**
     * Skips the current registration and takes the customer to the app's home-screen.
     */
    @Override
    public void onAction() {
        skipRegistration();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        /* Initializing input fields. */
        initializeInputs(rootView);

        // Defaults to an empty string when the argument is absent, so phoneNumber is never null
        // when sent.
        phoneNumber = getArgs().getString("extra_phone_number", "");

        // Only fields the profile has are prefilled; a null profile leaves all three inputs as
        // they are.
        if (userManager.getProfile() != null) {

            if (userManager.getProfile().getEmail() != null)
                emailInput.setText(userManager.getProfile().getEmail());

            if (userManager.getProfile().getFirstName() != null)
                nameInput.setText(userManager.getProfile().getFirstName());

            if (userManager.getProfile().getLastName() != null)
                nameLastInput.setText(userManager.getProfile().getLastName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);

        viewModel.getState().observe(this, state -> {
            // Runs on every state, so the dialog shown by onRegister closes whether or not the
            // state is success.
            dismissLoadingDialog();

            switch (state) {
                // State 1 is success: notify the user manager, then go home as the new root.
                case 1:
                    getApp().getUserManager().notifyStateChanged(Consts.LOGGED_IN);
                    navigateHome();
                    break;
                default:
                    break;
            }
        });
        viewModel.getErrorMessages().observe(this, error -> {
            dismissLoadingDialog();
            getApp().hideSoftKeyboard();
            Util.showErrorSnackBar(getView(), getActivity(), error);
        });

        setupToolBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void onSocialConnectionSuccess(String service, String token, String secret) {
        new LoadingDialog().show(getChildFragmentManager());
    }

    @Override
    protected void onSocialConnectionFailure(String service, String error) {
        handleSocialAuthenticationFailure(error);
    }

    @OnClick(R.id.register_button)
    void onRegister() {
        // Stops without any request if an input fails validation.
        if (!validateAll()) return;

        // The keys are the field names sent to updateUser; phoneNumber comes from the arguments,
        // not from an input.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("firstName", nameInput.getText().toString());
        fields.put("lastName", nameLastInput.getText().toString());
        fields.put("email", emailInput.getText().toString());
        fields.put("phoneNumber", phoneNumber);

        // The dialog is closed by the state or error observer once the view model answers.
        showLoadingDialog();
        getApp().hideSoftKeyboard();
        viewModel.updateUser(fields);
    }

    /**
     * Skips the current registration and takes the customer to
     * the app's home-screen.
     */
    private void skipRegistration() {
        getApp().hideSoftKeyboard();
        // Skipping sends the same LOGGED_IN notification as a successful registration, but without
        // saving any fields.
        getApp().getUserManager().notifyStateChanged(Consts.LOGGED_IN);
        navigateHome();
    }

    @OnClick(R.id.login_google)
    void onloginGoogle() {
        getApp().logContentView("register_google");
        connectGoogle();
    }

    @Override
    protected void onCredentialHintReceived(String email, String firstName, String lastName) {
        // Skips values that are null or the literal text "null"; the email check is
        // case-sensitive, while the name checks ignore case.
        if (email != null && !email.equals("null")) emailInput.setText(email);
        if (firstName != null && !firstName.equalsIgnoreCase("null"))
            nameInput.setText(firstName);
        if (lastName != null && !lastName.equalsIgnoreCase("null"))
            nameLastInput.setText(lastName);
        // Submits straight away, so a complete hint registers without a tap; if validation fails,
        // the prefilled form stays for editing.
        onRegister();
    }

    /**
     * Hides the up arrow only when the activity has an action bar.
     */
    private void setupToolBar() {
        if (getAppActivity().getSupportActionBar() != null) {
            getAppActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back finishes the hosting activity and then calls navigateHome, returning false.
        getActivity().finish();
        navigateHome();
        return false;
    }

}
