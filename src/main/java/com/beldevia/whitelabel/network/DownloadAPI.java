package com.beldevia.whitelabel.network;

/**
 * Retrofit service for plain downloads. BeldeviaClient builds it; the app calls no endpoint of it.
 */
public interface DownloadAPI {
}
