/*
 * Base for input fragments that use Google sign-in or receive a social login result. onCreate
 * builds a GoogleSignInClient that requests the account id and email. connectGoogle starts the
 * sign-in screen, and onActivityResult passes a successful account's email and names to
 * onCredentialHintReceived. A result held in the queued fields is delivered in onResume to
 * onSocialConnectionSuccess or onSocialConnectionFailure and then cleared.
 */
package com.beldevia.whitelabel.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.beldevia.whitelabel.dialogs.MessageDialog;

public abstract class SocialInputFragment extends InputFragment {
    /**
     * Queued result fields, read and cleared by handleQueuedSocialAuthentication;
     * queuedAccessToken being null means failure.
     */
    private String queuedService;
    private String queuedAccessToken;
    private String queuedAccessTokenExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(getContext(), gso);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleQueuedSocialAuthentication();
    }

    private void handleQueuedSocialAuthentication() {
        if (queuedService != null) {
            // With a token, the extra goes to the success callback; without one, the extra is
            // passed as the failure's error message.
            if (queuedAccessToken != null)
                onSocialConnectionSuccess(queuedService, queuedAccessToken, queuedAccessTokenExtra);
            else onSocialConnectionFailure(queuedService, queuedAccessTokenExtra);
            // Cleared after delivery so one queued result is handled once, not on every resume.
            queuedService = null;
            queuedAccessToken = null;
            queuedAccessTokenExtra = null;
        }
    }

    protected void handleSocialAuthenticationFailure(String service) {
        // The service argument is not used; every service gets the same generic error dialog.
        MessageDialog.showUnknownErrorDialog(getContext(), getChildFragmentManager());
    }

    protected abstract void onSocialConnectionSuccess(String service, String accessToken, String extra);

    protected abstract void onSocialConnectionFailure(String service, String errorMessage);

    //Google
    private static final int RC_SIGN_IN = 1411;

    protected GoogleSignInClient googleSignInClient;

    protected void connectGoogle() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the empty catch
            // means no callback runs in that case.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            onCredentialHintReceived(account.getEmail(), account.getGivenName(), account.getFamilyName());
        } catch (ApiException e) {
        }
    }

    protected abstract void onCredentialHintReceived(String email, String firstName, String lastName);
}
