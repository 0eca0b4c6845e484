/*
 * Declares the backend's REST endpoints as a Retrofit service interface, grouped by area:
 * authentication, user account, payment cards, zones, feedback, plans, payments, map, fleet,
 * reservations, rides and balance. Every method returns Call<BaseModel>, so each response is
 * decoded into the same envelope by the converter that BeldeviaClient installs, whatever the
 * endpoint. Paths are relative and resolve against the base URL of the Retrofit instance that
 * creates this interface. No request is sent until the returned Call is executed or enqueued.
 */
package com.beldevia.whitelabel.network;

import com.beldevia.whitelabel.models.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BeldeviaAPI {

    // Authentication
    @GET("auth/logout")
    public Call<BaseModel> logout();

    /**
     * The Gson converter writes the map as a flat JSON object of string fields. The key names are
     * whatever the caller puts in.
     */
    @POST("auth/customer/verify")
    public Call<BaseModel> verifyUser(@Body HashMap<String, String> data);

    @POST("auth/customer/login")
    public Call<BaseModel> createUser(@Body HashMap<String, String> data);

    @POST("auth/customer/login-call")
    public Call<BaseModel> createUserCall(@Body HashMap<String, String> data);


    // User account
    @POST("user/{email}/resend-confirm-email")
    public Call<BaseModel> confirmEmail(@Path("email") String email);

    /**
     * encoded = true tells Retrofit the value is already URL-encoded, so the Double's text is sent
     * as is. A null lat or lng leaves that parameter out of the URL, because Retrofit skips null
     * query values.
     */
    @GET("user/me")
    public Call<BaseModel> getUserData(@Query(value = "lat", encoded = true) Double lat,
                                       @Query(value = "lng", encoded = true) Double lng);

    @GET("user/wallet")
    public Call<BaseModel> getUserWallet(@Query(value = "lat", encoded = true) Double lat,
                                         @Query(value = "lng", encoded = true) Double lng);

    @DELETE("user/{id}")
    public Call<BaseModel> deleteAccount(@Path("id") String id);

    /**
     * The id fills the {id} segment and is URL-encoded by Retrofit, since encoded is not set. A
     * null path value makes Retrofit throw when the method is invoked.
     */
    @PUT("user/{id}")
    public Call<BaseModel> updateUser(@Body HashMap<String, String> data, @Path("id") String id);

    /**
     * Multipart request: each map key becomes a part name, and each RequestBody supplies that
     * part's content and media type.
     */
    @Multipart
    @PUT("user/upload-profile-picture")
    public Call<BaseModel> uploadAvatar(@PartMap Map<String, RequestBody> data);

    @DELETE("user/profile-picture")
    public Call<BaseModel> deleteAvatar();

    @POST("coupon/{coupons_code}/use")
    public Call<BaseModel> couponsCode(@Path("coupons_code") String code);

    @PUT("user/{id}/device")
    public Call<BaseModel> sendNotificationToken(@Body HashMap<String, String> data, @Path("id") String id);

    /**
     * Sends a JSON object of boolean flags. A null value is written as JSON null, because the Gson
     * instance serializes nulls.
     */
    @PUT("user/auto-renew")
    public Call<BaseModel> updateAutoRenew(@Body Map<String, Boolean> values);

    @PUT("user/instruction-show")
    public Call<BaseModel> instructionShow();

    @PUT("user/set-language")
    public Call<BaseModel> setUserLanguage(@Body Map<String, String> data);

    // Payment cards
    @GET("payment/cards")
    public Call<BaseModel> getCardsList();

    @POST("payment/one-time-payment")
    public Call<BaseModel> oneTimePayment(@Body Map<String, Object> data);

    @POST("payment/card")
    public Call<BaseModel> paymentCard(@Body Map<String, Object> data);

    @POST("payment/card/{id}/default")
    public Call<BaseModel> setCardDefalult(@Path("id") String id);

    @DELETE("payment/card/{id}")
    public Call<BaseModel> deleteCard(@Path("id") String id);


    // Zones
    @GET("zones")
    public Call<BaseModel> getZones();


    // Feedback
    @GET("feedback/report-problems/categories")
    public Call<BaseModel> reportProblemcategories(@Query(value = "type", encoded = true) int type,
                                                   @Query(value = "vehicleType", encoded = true) Integer vehicleType);

    /**
     * This overload hits the same endpoint as the one above but sends any set of query parameters
     * from the map. The overload above always sends type, since it is an int, and omits
     * vehicleType only when it is null. A null key or value in this map makes Retrofit throw.
     */
    @GET("feedback/report-problems/categories")
    public Call<BaseModel> reportProblemcategories(@QueryMap Map<String, Object> options);

    @GET("feedback/improvements")
    public Call<BaseModel> feedbackImprovements();


    // Membership Plan
    @POST("plan/{membershipId}/buy")
    public Call<BaseModel> buyPlan(@Path("membershipId") String id, @Body Map<String, Object> data);

    /**
     * Page and limit are strings inserted without encoding. A null leaves that parameter out of
     * the request.
     */
    @GET("plan/membership")
    Call<BaseModel> getMemberships(@Query(value = "page", encoded = true) String page,
                                   @Query(value = "limit", encoded = true) String limit);


    // Mercado payment
    @GET("payment/mercado/getPaymentUrl")
    public Call<BaseModel> getMercadoCCVURL(@Query(value = "card", encoded = true) String card,
                                            @Query(value = "balanceId", encoded = true) String balanceId,
                                            @Query(value = "planId", encoded = true) String planId);

    @POST("payment/{paymentId}/binding-completed")
    public Call<BaseModel> bindingCompleted(@Path("paymentId") String paymentId, @Body Map<String, Object> data);


    // Map related
    @GET("user/route")
    public Call<BaseModel> getRoute(@Query(value = "currentLocation", encoded = true) String currentLocation,
                                    @Query(value = "vehicleId", encoded = true) String vehicleId);

    @PUT("vehicle/closest-vehicles")
    public Call<BaseModel> closestVehicle(@Body Map<String, Object> data);


    // Fleet related
    @GET("fleet/public")
    public Call<BaseModel> getPublicFleets();

    @GET("fleet/privacy-policy")
    public Call<BaseModel> getPrivacyPolicy(@Query(value = "fleetId", encoded = true) String fleetId);

    @GET("fleet/term-of-service")
    public Call<BaseModel> getTermOfService(@Query(value = "fleetId", encoded = true) String fleetId);

    // App related
    @GET("app/main/a/{currentVersion}")
    public Call<BaseModel> checkVersion(@Path("currentVersion") Integer currentVersion);


    /**
     * The fleet id goes in the path, while vehicleType is an int query parameter and so is always
     * sent.
     */
    @GET("tutorial/fleet/{fleetId}")
    public Call<BaseModel> getTutorials(@Path("fleetId") String fleetId, @Query(value = "vehicleType", encoded = true) int type);


    // Reserve
    @GET("vehicle/{id}/reserve-count")
    public Call<BaseModel> reserveCount(@Path("id") String id);

    @PUT("vehicle/{id}/reserve")
    public Call<BaseModel> reserve(@Path("id") String id, @Body Map<String, Object> data);

    @PUT("vehicle/{id}/cancel-reservation")
    public Call<BaseModel> cancelReservation(@Path("id") String id);


    // Ride related
    @GET("ride/history")
    Call<BaseModel> rideHistory(@Query(value = "page", encoded = true) String page,
                                @Query(value = "limit", encoded = true) String limit);

    @POST("ride/start")
    public Call<BaseModel> startRide(@Body HashMap<String, Object> data);

    @PUT("ride/{id}/end")
    public Call<BaseModel> endRide(@Body HashMap<String, Object> data, @Path("id") String id);

    @GET("ride/{activeRideId}")
    public Call<BaseModel> getRideById(@Path("activeRideId") String id);

    @PUT("ride/{id}/unlock")
    public Call<BaseModel> unlock(@Path("id") String id);

    @POST("vehicle/{id}/ring")
    public Call<BaseModel> ring(@Path("id") String id, @Body Map<String, Object> data);

    @POST("vehicle/{id}/missing")
    public Call<BaseModel> missing(@Path("id") String id, @Body Map<String, Object> data);

    /**
     * Retrofit does not care about annotation order. Each map entry becomes its own part,
     * alongside the {id} path segment.
     */
    @PUT("ride/{id}/saveVehiclePhoto")
    @Multipart
    public Call<BaseModel> saveVehiclePhoto(@Path("id") String id, @PartMap Map<String, RequestBody> data);

    // Balance
    @PUT("balance/reload")
    public Call<BaseModel> reload();

    @POST("balance/{balanceId}/buy")
    public Call<BaseModel> buyBalance(@Path("balanceId") String id, @Body Map<String, Object> data);

    // Feedback
    @POST("feedback")
    Call<BaseModel> setFeedback(@Body HashMap<String, Object> data);

    // Report problem
    @POST("feedback/report-problems/create")
    @Multipart
    Call<BaseModel> reportProblem(@PartMap Map<String, RequestBody> data);
}
