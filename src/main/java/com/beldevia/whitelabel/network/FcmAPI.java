package com.beldevia.whitelabel.network;

/**
 * Retrofit service for the push server (https://fcm.googleapis.com/fcm/). The app builds it but
 * calls no endpoint of it.
 */
public interface FcmAPI {
}
