/*
 * Reports connectivity changes through LiveData while it has active observers. onActive registers
 * a broadcast receiver for connectivity changes and onInactive removes it, so the two calls always
 * come in pairs. On each broadcast the receiver asks ConnectivityManager for the active network
 * and posts a new ConnectionModel.
 */
package com.beldevia.whitelabel.viewModels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;

/**
 * Connection changes while observed: each change gives a {@link ConnectionModel} with the type
 * (1 Wi-Fi, 2 mobile data, 0 other) and whether it is connected. The state at registration is not
 * reported, only changes after it.
 */
public class NetworkLiveData extends LiveData<NetworkLiveData.ConnectionModel> {

    /**
     * The application context, so the field never holds the caller's activity.
     */
    private final Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for this action delivers the last sticky broadcast at once; returning
            // here keeps it out.
            if (isInitialStickyBroadcast()) return;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // Type 0 covers both no connection and a connected network that is neither Wi-Fi nor
            // mobile, so only isConnected tells them apart.
            if (info == null || !info.isConnected()) {
                // The receiver is registered without a handler, so it runs on the main thread,
                // which setValue requires.
                setValue(new ConnectionModel(0, false));
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                setValue(new ConnectionModel(1, true));
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                setValue(new ConnectionModel(2, true));
            } else {
                setValue(new ConnectionModel(0, true));
            }
        }
    };

    public NetworkLiveData(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onActive() {
        // Called when the first observer becomes active. From then on, each connectivity broadcast
        // reaches the receiver.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onInactive() {
        // Called when no active observer is left, undoing the registration in onActive.
        context.unregisterReceiver(receiver);
    }

    /**
     * An immutable snapshot. A new one is posted for every change, so observers never see a value
     * change after delivery.
     */
    public static class ConnectionModel {
        private final int type;
        private final boolean isConnected;

        public ConnectionModel(int type, boolean isConnected) {
            this.type = type;
            this.isConnected = isConnected;
        }

        public int getType() {
            return type;
        }

        public boolean getIsConnected() {
            return isConnected;
        }
    }
}
