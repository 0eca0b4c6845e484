// Stand-in for Play services' API client (needs the Play services host): connect() reports the
// connection to the callbacks on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final Context mContext;
    private final List<String> mApis;
    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = builder.mApis;
        mCallbacks = builder.mCallbacks;
    }

    /**
     * In this stub the connection always succeeds without contacting Play services, and
     * onConnected(null) is posted to the main thread; the real client can fail and report it to
     * connection-failed listeners.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mConnected) return;
            mConnected = true;
            for (ConnectionCallbacks callbacks : mCallbacks) callbacks.onConnected(null);
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean hasApi(String api) {
        return mApis.contains(api);
    }

    public Context getContext() {
        return mContext;
    }

    public static final class Builder {
        private final Context mContext;
        private final List<String> mApis = new ArrayList<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        /** An API by its name, e.g. Auth.CREDENTIALS_API. */
        public Builder addApi(String api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
