/*
 * Builds Retrofit implementations of the service interfaces and caches one instance of each in
 * static fields. The first OkHttpClient passed to a getter is the one that instance keeps, and
 * later clients are ignored. Each construction rebuilds the shared Gson and GsonBuilder, which
 * getGson and getDefaultBuilder expose. Both return null until some service has been built.
 */
package com.beldevia.whitelabel.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BeldeviaClient<T> {

    private static Gson baseGson;
    private static GsonBuilder builder;
    private final T mApiService;

    private static DownloadAPI downloadAPI;
    private static BeldeviaAPI service;
    private static FcmAPI fcmService;

    private BeldeviaClient(Class<T> tClass, String baseUrl, OkHttpClient client) {

        final Gson gson;
        builder = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).serializeNulls();

        gson = builder.serializeNulls().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        baseGson = gson;

        // WrappedResponse is added first and returns a converter for every response type, so it
        // decodes all responses. Gson still serializes @Body requests, because WrappedResponse
        // supplies no request converter.
        mApiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new WrappedResponse())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(tClass);

    }


    public static FcmAPI getFcmApiService(OkHttpClient client) {
        if (fcmService == null) {
            fcmService = new BeldeviaClient<>(FcmAPI.class, "https://fcm.googleapis.com/fcm/", client).mApiService;
        }
        return fcmService;
    }

    public static DownloadAPI getDownloadAPIService(OkHttpClient client) {
        if (downloadAPI == null) {
            downloadAPI = new BeldeviaClient<>(DownloadAPI.class, "https://www.google.com/", client).mApiService;
        }
        return downloadAPI;
    }

    public static BeldeviaAPI getApiService(OkHttpClient client) {
        if (service == null) {
            // The beldevia.api system property can override the base URL. Retrofit requires the
            // URL to end with a slash.
            service = new BeldeviaClient<>(BeldeviaAPI.class, System.getProperty("beldevia.api", "https://api.backend-service.example/api/v2/"), client).mApiService;
        }
        return service;
    }

    public static Gson getGson() {
        return baseGson;
    }

    public static GsonBuilder getDefaultBuilder() {
        return builder;
    }
}
