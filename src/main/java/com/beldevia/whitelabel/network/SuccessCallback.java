package com.beldevia.whitelabel.network;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the app's calls: an HTTP success goes to onSuccess, any other HTTP status
 * to onFailure(Response), and a transport failure is logged. Callers override what they need.
 */
public abstract class SuccessCallback<T> extends BaseCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFailure(response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w("SuccessCallback", "Request failed: " + call.request().url(), t);
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onFailure(Response<T> response) {
        Log.w("SuccessCallback", "HTTP " + response.code() + " " + response.message());
    }
}
