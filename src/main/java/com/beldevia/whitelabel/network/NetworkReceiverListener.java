package com.beldevia.whitelabel.network;

/**
 * Told by App when a request finds no connection, or when a cached answer is not available.
 */
public interface NetworkReceiverListener {

    void onInternetUnavailable();

    void onCacheUnavailable();
}
