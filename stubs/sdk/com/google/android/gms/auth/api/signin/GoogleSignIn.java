// Stand-in for Google sign-in (a Play services sign-in service): hands out the client, and reads
// the account from the Intent that SignInActivity returns.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** Fails with ApiException (CANCELED) when the Intent holds no account: the user backed out. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> result = new TaskCompletionSource<>();
        Bundle account = data == null ? null : data.getBundleExtra(SignInActivity.EXTRA_ACCOUNT);
        if (account == null) {
            result.setException(new ApiException(new Status(CommonStatusCodes.CANCELED, "sign-in cancelled")));
        } else {
            result.setResult(new GoogleSignInAccount(account.getString(SignInActivity.EMAIL),
                    account.getString(SignInActivity.GIVEN_NAME), account.getString(SignInActivity.FAMILY_NAME)));
        }
        return result.getTask();
    }
}
