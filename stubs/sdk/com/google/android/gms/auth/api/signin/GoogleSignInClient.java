// Stand-in for Google sign-in (a Play services sign-in service): the Intent that opens the
// stand-in's sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent(mContext, SignInActivity.class).putExtra(SignInActivity.EXTRA_REQUEST_EMAIL, mOptions.mRequestEmail);
    }
}
