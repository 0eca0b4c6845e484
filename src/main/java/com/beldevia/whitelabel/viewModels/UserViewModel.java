/*
 * Loads a rider's zones, wallet, membership plans, route, profile and app-version status from the
 * web service and publishes the results to observers. Each public method enqueues one request. Its
 * callback parses the JSON data with gson, pushes the result into a LiveData field or userManager,
 * and reports the outcome as a numeric code through setState or as a message through setError.
 * Membership plans are paged with the inherited index, hasReachedEnd, isLoading and loadingId
 * fields, which getMemberships, loadMoreMemberships, reloadMembership and clear share. getUserData
 * can go on to updateToken and then sendNotificationToken, and couponsCode ends by reloading the
 * memberships.
 */
package com.beldevia.whitelabel.viewModels;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;
import com.beldevia.whitelabel.activities.AppActivity;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.core.LiveDataManager;
import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.MapZoneModel;
import com.beldevia.whitelabel.models.PaymentMethod;
import com.beldevia.whitelabel.models.Plan;
import com.beldevia.whitelabel.models.Rate;
import com.beldevia.whitelabel.models.ReservedVehicle;
import com.beldevia.whitelabel.models.Ride;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Version;
import com.beldevia.whitelabel.models.Wallet;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The codes passed to setState are the only way observers learn which request finished. The code 1
 * is sent by closestVehicle, updateAutoRenew, setUserLanguage and instructionShow alike, so a
 * screen that runs more than one of these cannot tell them apart by code alone.
 */
public class UserViewModel extends GeneralViewModel {

    private SingleLiveEvent<LiveDataManager> items = new SingleLiveEvent<>();
    /**
     * Holds the raw "points" string from getRoute and is never cleared here, so a new observer
     * sees the last route.
     */
    public MutableLiveData<String> routeObserver = new MutableLiveData<>();
    /**
     * Each value is the planList instance itself rather than a copy, so a later clear() empties
     * the list observers already hold.
     */
    private SingleLiveEvent<List<Plan>> planItemsData = new SingleLiveEvent<>();
    private SingleLiveEvent<List<MapZoneModel>> zonesData = new SingleLiveEvent<>();
    private SingleLiveEvent<Wallet> wallet = new SingleLiveEvent<>();
    /**
     * Accumulates plans across pages; clear() and a reply to a reload empty it. planItemsData is
     * given this same list instance each time.
     */
    private List<Plan> planList = new ArrayList<>();
    /**
     * Set by getUserWallet from the wallet's default method, or set directly by the UI through
     * setCurrentPaymentMethod.
     */
    private SingleLiveEvent<PaymentMethod> mCurrentPaymentMethod = new SingleLiveEvent<>();

    public SingleLiveEvent<PaymentMethod> getCurrentPaymentMethod() {
        return mCurrentPaymentMethod;
    }

    public void setCurrentPaymentMethod(PaymentMethod currentPaymentMethod) {
        this.mCurrentPaymentMethod.setValue(currentPaymentMethod);
    }

    /**
     * Does nothing when the user is not authenticated. When data is present it publishes the
     * zones, or an empty list when the data has no "zones" key. State 32 is sent on any status-200
     * reply, including one with no data or with a JSON error.
     */
    public void getZones() {
        if (!userManager.isAuthenticated()) return;
        webService.getZones().enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;

                if (model.getStatus() == 200) {
                    try {
                        if (model.getData() != null) {
                            List<MapZoneModel> zones = new ArrayList<>();
                            Type type = new TypeToken<List<MapZoneModel>>() {
                            }.getType();
                            if (model.getData().has("zones"))
                                zones = gson.fromJson(model.getData().getJSONArray("zones").toString(), type);

                            zonesData.setValue(zones);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setState(32);
                } else setError(model.getMessage());
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(Response<BaseModel> response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
            }
        });
    }

    public void getUserWallet(Context context) {
        if (!userManager.isAuthenticated()) return;
        // Location is a two-element list, latitude first and longitude second. With no location,
        // both null values are passed on to the request.
        List<Double> location = Util.forceGetCurrentLocation(context);
        Double lat = null;
        Double lng = null;
        if (location != null) {
            lat = location.get(0);
            lng = location.get(1);
        }
        webService.getUserWallet(lat, lng).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;

                if (model.getStatus() == 200) {
                    if (model.getData() != null) {
                        Wallet result = gson.fromJson(model.getData().toString(), Wallet.class);
                        wallet.setValue(result);
                        List<PaymentMethod> paymentMethods = result.getPaymentMethods();
                        // An empty or missing list clears the current method. A non-empty list
                        // with no default method leaves the previous selection unchanged.
                        if (paymentMethods == null || paymentMethods.size() == 0) {
                            mCurrentPaymentMethod.setValue(null);
                        } else {
                            // select the first default payment method, if any
                            for (PaymentMethod method : paymentMethods) {
                                if (method.isDefault()) {
                                    mCurrentPaymentMethod.setValue(method);
                                    break;
                                }
                            }
                        }
                    }
                    // State 27 follows every status-200 reply, even when no wallet was published
                    // because data was null.
                    setState(27);
                } else setError(model.getMessage());
            }
        });
    }

    /**
     * The guard stops overlapping page loads and stops paging once the last page has been seen.
     * State 9 announces the load before the request is made.
     */
    public void loadMoreMemberships() {
        if (isLoading || hasReachedEnd) return;
        setState(9);
        getMemberships(false, false);
    }

    /**
     * With reload true it fetches the first page and replaces the held plans. With reload false it
     * continues from index. fromOffer adds state 19 after the paging state.
     */
    public void getMemberships(boolean reload, boolean fromOffer) {
        isLoading = true;
        // A reload always asks for page 1. Otherwise loadIndex is index, so with 20 plans held and
        // a LOAD_COUNT of 10 the request asks for page 20/10+1 = 3.
        int loadIndex = reload ? 0 : index;
        // Bumping loadingId tags this request as the newest one. clear() bumps it too, so a reply
        // that arrives after a newer load or a reset is dropped.
        int currentLoadingId = ++loadingId;
        // index counts the plans held, so the next page of 10 is the one after them.
        webService.getMemberships(String.valueOf(loadIndex / LOAD_COUNT + 1), String.valueOf(LOAD_COUNT)).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                // ignore responses of outdated requests
                if (currentLoadingId != loadingId) return;
                BaseModel model = response.body();
                if (model == null) {
                    isLoading = false;
                    setState(10);
                    return;
                }

                // A reply with another status or with no data publishes nothing and sends no
                // state. The only effect is that isLoading is cleared at the end.
                if (model.getStatus() == 200 && model.getData() != null) {
                    // A first page replaces the plans held.
                    if (loadIndex == 0) planList.clear();
                    int held = planList.size();
                    try {
                        JSONArray plansArray = new JSONArray(model.getData().getString("plans"));
                        for (int i = 0; i < plansArray.length(); i++) {
                            JSONObject planObject = plansArray.getJSONObject(i);
                            Plan p = gson.fromJson(planObject.toString(), Plan.class);
                            planList.add(p);
                        }

                    } catch (JSONException e) {
                        // The error does not stop the method. The code falls through to the end
                        // check, so state 10 is followed by 11 or 0, worked out from the plans
                        // added before the failing entry.
                        setState(10);
                    }
                    // The end is reached when the page brings fewer than 10 plans. For example, a
                    // page of 7 sets hasReachedEnd and sends state 11, while 10 sends state 0.
                    hasReachedEnd = planList.size() - held < LOAD_COUNT;
                    // With 10 plans held, index becomes 10.
                    index = planList.size();
                    planItemsData.setValue(planList);
                    if (hasReachedEnd) setState(11);
                    else setState(0);

                    // Sent after 11 or 0, so an observer of the coupon flow sees the paging state
                    // first and 19 last.
                    if (fromOffer) setState(19);
                }
                isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                // Like a missing body: the load ends with state 10, so it can be retried.
                if (currentLoadingId != loadingId) return;
                isLoading = false;
                setState(10);
            }
        });
    }

    /**
     * On success it sends no state and only updates routeObserver. Nothing is published when the
     * data has no "points" key.
     */
    public void getRoute(String currentLocation, String vehicleId) {
        webService.getRoute(currentLocation, vehicleId).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;

                if (model.getStatus() == 200) {
                    if (model.getData() != null) {
                        if (model.getData().has("points")) {
                            try {
                                routeObserver.setValue(model.getData().getString("points"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else setError(model.getMessage());
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(Response<BaseModel> response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
            }
        });
    }

    /**
     * Builds a User from the separate keys of the reply and hands it to userManager. Missing list
     * keys give empty lists, and a missing "user" key gives a blank User. With isNew the user is
     * stored and nothing else happens. Otherwise an account without an email clears the cached
     * user, and the push token is refreshed in both branches.
     */
    public void getUserData(Context context, Double lat, Double lng, boolean isNew) {
        webService.getUserData(lat, lng).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;

                if (model.getStatus() == 200) {
                    try {
                        if (model.getData() != null) {
                            User user;
                            Ride last = null;
                            ReservedVehicle reserved = null;
                            if (model.getData().has("user"))
                                user = gson.fromJson(model.getData().getString("user"), User.class);
                            else user = new User();
                            if (model.getData().has("lastRide")) {
                                last = gson.fromJson(model.getData().getString("lastRide"), Ride.class);
                                // copy the vehicle's _id into its id
                                if (last != null && last.getVehicle() != null)
                                    last.getVehicle().setId(last.getVehicle().get_id());
                            }
                            if (model.getData().has("reservedVehicle"))
                                reserved = gson.fromJson(model.getData().getString("reservedVehicle"), ReservedVehicle.class);

                            Type rateListType = new TypeToken<List<Rate>>() {
                            }.getType();
                            List<Rate> rates = new ArrayList<>();
                            if (model.getData().has("rates"))
                                rates = gson.fromJson(model.getData().getJSONArray("rates").toString(), rateListType);
                            List<Rate> defaultRates = new ArrayList<>();
                            if (model.getData().has("defaultRates"))
                                defaultRates = gson.fromJson(model.getData().getJSONArray("defaultRates").toString(), rateListType);

                            Type fleetListType = new TypeToken<List<Fleet>>() {
                            }.getType();
                            List<Fleet> fleets = new ArrayList<>();
                            if (model.getData().has("fleets"))
                                fleets = gson.fromJson(model.getData().getJSONArray("fleets").toString(), fleetListType);
                            // Fleets are attached first, then the app-wide primary colour is set
                            // from the user's default fleet colour, before the remaining fields
                            // are filled in.
                            user.setFleets(fleets);
                            Util.setPrimaryColor(user.getDefaultFleetColor());

                            user.setLastRide(last);
                            user.setRates(rates);
                            user.setDefaultRates(defaultRates);
                            user.setReserved(reserved);
                            // getString throws when "instructionText" or "instructionLink" is
                            // absent. The catch below then skips storing the user, yet state 13 is
                            // still sent.
                            if (user.isShowInstruction()) {
                                user.setInstructionText(model.getData().getString("instructionText"));

                                user.setInstructionUrl(model.getData().getString("instructionLink"));
                            }
                            if (isNew) userManager.setUser(user);
                            else {
                                // A user with no email is treated as signed out, and
                                // clearCachedUser(true) drops the cached copy instead of storing
                                // it.
                                if (user.getEmail() == null) userManager.clearCachedUser(true);
                                else userManager.setUser(user);

                                updateToken();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // State 13 marks that the reply was handled, not that a user was stored,
                    // because it also follows a null data object or a JSON error.
                    setState(13);
                } else setError(model.getMessage());
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(Response<BaseModel> response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
            }
        });
    }

    /**
     * The name argument is not sent. On a status-200 reply the region URL is always stored. Update
     * level 0 sends state 3, 1 sends state 5, and any other value sends state 4. Only levels 0 and
     * 1 store the API version, and only level 1 hands the Version to userManager.
     */
    public void checkVersion(int code, String name) {
        webService.checkVersion(code).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;
                if (model.getStatus() == 200 && model.getData() != null) {
                    Version version = gson.fromJson(model.getData().toString(), Version.class);
                    storage.setString(Consts.APP_KML_PATH, version.getRegionUrl());
                    if (version.getUpdate() == 0) {
                        setState(3);
                        storage.setString(Consts.APP_VERSION, version.getApiVersion());
                    } else if (version.getUpdate() == 1) {
                        setState(5);
                        storage.setString(Consts.APP_VERSION, version.getApiVersion());
                        userManager.setVersion(version);
                    } else {
                        setState(4);
                    }
                }
            }

            // Network failures are swallowed without calling super, so a failed version check
            // sends no state and no error. A non-200 reply is silent as well.
            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Fetches the messaging token asynchronously. A failed task is ignored.
     */
    public void updateToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult();
                // The token is always cached locally. It is sent to the server only once a profile
                // with an id exists, because sendNotificationToken reads that id.
                userManager.setDeviseToken(token);
                if (userManager.getProfile() != null && userManager.getProfile().getId() != null)
                    sendNotificationToken(token);
            }
        });
    }

    /**
     * Precondition: userManager.getProfile() must be non-null, since its id is read directly for
     * the request path. The body carries the device type code, the ANDROID_ID from AppActivity and
     * the token. A success sends no state, and only a non-200 status reports an error.
     */
    public void sendNotificationToken(String token) {
        HashMap<String, String> data = new HashMap<>();
        data.put("deviceType", "a");
        data.put("deviceId", AppActivity.ANDROID_ID);
        data.put("pnToken", token);
        webService.sendNotificationToken(data, userManager.getProfile().getId()).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;
                if (model.getStatus() != 200) setError(model.getMessage());
            }
        });
    }

    @Override
    public LiveData<LiveDataManager> getItems() {
        return items;
    }

    /**
     * Returns the same LiveData that each page load feeds, so observers receive the whole
     * accumulated list after every page rather than just the new page.
     */
    public LiveData<List<Plan>> getPlans() {
        return planItemsData;
    }

    public LiveData<List<MapZoneModel>> getZonesList() {
        return zonesData;
    }

    public LiveData<Wallet> getWallet() {
        return wallet;
    }

    /**
     * Uses Util.getCurrentLocation, not the forced variant used by getUserWallet. A null location
     * sends state 24 without any request. An empty list sends the request without a "location"
     * key.
     */
    public void closestVehicle(Context context) {
        List<Double> location = Util.getCurrentLocation(context);
        if (location == null) {
            setState(24);
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        if (location.size() != 0) data.put("location", location);
        webService.closestVehicle(data).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;
                // State 24 is used both for "no location" and for a rejected request. The rejected
                // case also reports the server message.
                if (model.getStatus() == 200) setState(1);

                else {
                    setState(24);
                    setError(model.getMessage());
                }
            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Because clear() sets index to 0, the getMemberships call with reload false still computes
     * loadIndex 0 and fetches page 1. The loadingId bump in clear() discards any page still in
     * flight. The isLoading guard of loadMoreMemberships is bypassed here.
     */
    public void reloadMembership(boolean fromOffer) {
        clear();
        setState(9);
        getMemberships(false, fromOffer);
    }

    /**
     * Resets paging so the next load starts at page 1. It leaves isLoading untouched, so a reply
     * that is later ignored as stale does not clear it; the new load sets and clears it itself.
     */
    @Override
    protected void clear() {
        index = 0;
        loadingId++;
        hasReachedEnd = false;
        planList.clear();
    }

    /**
     * Sends {"autoRenew": active}. It answers with state 1 or an error and does not reload the
     * memberships.
     */
    public void updateAutoRenew(boolean active) {
        Map<String, Boolean> params = new HashMap<>();
        params.put("autoRenew", active);
        webService.updateAutoRenew(params).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;
                if (model.getStatus() == 200) setState(1);
                else setError(model.getMessage());
            }
        });
    }

    /**
     * Sends {"language": language}, with the same state 1 or error reporting as updateAutoRenew.
     */
    public void setUserLanguage(String language) {
        Map<String, String> params = new HashMap<>();
        params.put("language", language);
        webService.setUserLanguage(params).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;
                if (model.getStatus() == 200) setState(1);
                else setError(model.getMessage());
            }
        });
    }

    /**
     * Calls the endpoint with no body, and reports state 1 on success or the server message
     * otherwise.
     */
    public void instructionShow() {
        webService.instructionShow().enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;
                if (model.getStatus() == 200)
                    setState(1);
                else setError(model.getMessage());
            }
        });
    }

    public void couponsCode(String coupon) {
        webService.couponsCode(coupon).enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model == null) return;
                if (model.getStatus() == 200) {
                    try {
                        // Coupon type 5 sends state 30 and type 10 sends state 31. Any other type
                        // sends no state of its own.
                        int type = model.getData().getInt("type");
                        switch (type) {
                            case 5:
                                setState(30);
                                break;
                            case 10:
                                setState(31);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on every status-200 reply, even after a JSON error, and passes
                    // fromOffer true. For example, a type 5 coupon yields state 30, then 9 from
                    // the reload, then 11 or 0, then 19.
                    reloadMembership(true);

                } else setError(model.getMessage());
            }
        });
    }
}
