// Stand-in for Play services' Auth entry point (a Play services sign-in service): disabling auto
// sign-in forgets the account the sign-in stand-in would offer again.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final String CREDENTIALS_API = "Auth.CREDENTIALS_API";
    public static final Credentials CredentialsApi = new Credentials();

    private Auth() {
    }

    public static final class Credentials {
        private Credentials() {
        }

        public void disableAutoSignIn(GoogleApiClient client) {
            if (!client.isConnected() || !client.hasApi(CREDENTIALS_API)) {
                throw new IllegalStateException("the client must be connected with Auth.CREDENTIALS_API");
            }
            client.getContext().getSharedPreferences(SignInActivity.PREFS, 0).edit().clear().apply();
        }
    }
}
