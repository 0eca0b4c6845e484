// Stand-in for Google sign-in (a Play services sign-in service): the signed-in account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String mEmail;
    private final String mGivenName;
    private final String mFamilyName;

    GoogleSignInAccount(String email, String givenName, String familyName) {
        mEmail = email;
        mGivenName = givenName;
        mFamilyName = familyName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }
}
