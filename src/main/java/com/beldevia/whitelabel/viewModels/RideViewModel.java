/*
 * Drives a ride's lifecycle against the web service: reserving and counting reservations,
 * starting, unlocking, ending and rating rides, uploading a vehicle photo, and paging ride
 * history. Each public action builds a parameter map, enqueues one call on the inherited
 * webService, and in the callback turns the BaseModel reply into a numeric state via setState, an
 * error via setError, or a value on one of the SingleLiveEvent fields the screen observes. Status
 * 200 is the only success test, and every callback except the ride-history one drops a reply with
 * no body without any signal. Ride history shares paging fields with GeneralViewModel (index,
 * isLoading, hasReachedEnd, loadingId, itemsList, items), and loadMoreRides, refresh and reload
 * all go through loadRideHistory.
 */
package com.beldevia.whitelabel.viewModels;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.ReservationModel;
import com.beldevia.whitelabel.models.Ride;
import com.beldevia.whitelabel.models.RideHistory;
import com.beldevia.whitelabel.models.UploadRideImageModel;
import com.beldevia.whitelabel.models.WrongZoneErrorModel;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RideViewModel extends GeneralViewModel {

    /**
     * Set only by getReserveCount, with the parsed data of a 200 reply.
     */
    private final SingleLiveEvent<ReservationModel> reserveCount = new SingleLiveEvent<>();
    /**
     * Set only by getRideById; startRide stores its ride on the user manager instead.
     */
    private final SingleLiveEvent<Ride> currentRide = new SingleLiveEvent<>();
    /**
     * Receives only the wrong-parking-zone error from endRide, which is sent here instead of going
     * through setError.
     */
    private final SingleLiveEvent<WrongZoneErrorModel> extrachargeErrorMessage = new SingleLiveEvent<>();
    /**
     * Separate from the inherited error channel: startRide and reserveBike put the server message
     * here for card and balance codes, each paired with a state.
     */
    private final SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();
    /**
     * Filled with the parsed upload reply after a 200 from uploadPicture.
     */
    private final SingleLiveEvent<UploadRideImageModel> uploadedImageURL = new SingleLiveEvent<>();
    // Set once startRide or unlock has sent its request. It lives as long as this view model: kept
    // through a configuration change, gone after process death.
    private boolean requestSent;

    protected void setErrorMessage(String errorMessage) {
        this.errorMessage.setValue(errorMessage);
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Nothing in this class clears the flag, so it stays true after the first startRide or unlock
     * call, whatever the reply.
     */
    public boolean isRequestSent() {
        return requestSent;
    }

    /**
     * Sends vehicleCode and unlockByCode, plus startLocation only when a non-empty location list
     * is given; context is used only to look up the localized get-closer text.
     */
    public void startRide(Context context, String vehicleCode, List<Double> location, boolean unlockByCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vehicleCode", vehicleCode);

        if (location != null && location.size() != 0) {
            params.put("startLocation", location);
        }

        params.put("unlockByCode", unlockByCode);

        // The flag is raised before the call is enqueued, so it is already true while the request
        // is in flight and stays true if it fails.
        requestSent = true;
        webService.startRide(params).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel baseModel = response.body();

                if (baseModel == null) return;

                // A 200 with data stores the parsed ride on the shared user manager and sets state
                // 1; a 200 with null data is reported as an error and sets no state.
                if (baseModel.getStatus() == 200) {
                    if (baseModel.getData() == null) {
                        setError("Ride not found");
                        return;
                    }

                    try {
                        Ride ride = gson.fromJson(baseModel.getData().getJSONObject("ride").toString(), Ride.class);

                        App.getInstance().getUserManager().setRide(ride);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This runs after the try, so state 1 follows a 200 with data even when the
                    // "ride" object could not be read.
                    setState(1);

                } else if (baseModel.getCode() != null && !baseModel.getCode().isEmpty()) {

                    // Only a non-empty code reaches this switch: plan codes raise both the error
                    // and state 14, card and balance codes use the separate errorMessage event
                    // with states 35 and 33, and get-closer swaps in the localized text.
                    switch (baseModel.getCode()) {
                        case Consts.PLAN_NOT_FOUND:
                        case Consts.PLAN_HAS_EXPIRED: {
                            setError(baseModel.getMessage());
                            setState(14);
                            break;
                        }
                        case Consts.VEHICLE_GET_CLOSER: {
                            setError(context.getString(R.string.please_get_closer));
                            break;
                        }
                        case Consts.CARD_NOT_ATTACHED: {
                            setErrorMessage(baseModel.getMessage());
                            setState(35);
                            break;
                        }
                        case Consts.BALANCE_IS_NOT_ENOUGH: {
                            setErrorMessage(baseModel.getMessage());
                            setState(33);
                            break;
                        }
                        default: {
                            setError(baseModel.getMessage());
                            break;
                        }
                    }
                } else {
                    // A non-200 reply with no code shows the server's message as is.
                    setError(baseModel.getMessage());
                }
            }
        });
    }

    /**
     * Always sends paid=true for the given vehicle code; a 200 sets state 1.
     */
    public void reserveBike(Context context, String code) {
        HashMap<String, Object> parameters = new HashMap<>();

        parameters.put("paid", true);

        webService.reserve(code, parameters).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null) return;

                if (baseModel.getStatus() == 200) {
                    setState(1);
                } else {
                    String errorMsg = baseModel.getMessage();

                    // A null code is mapped to an empty string because switching on a null String
                    // throws NullPointerException; an empty code then falls to the default and
                    // keeps the server message.
                    switch (baseModel.getCode() == null ? "" : baseModel.getCode()) {
                        case Consts.VEHICLE_GET_CLOSER: {
                            errorMsg = context.getString(R.string.please_get_closer);
                            break;
                        }
                        // For this code the server message goes to errorMessage with state 35 and,
                        // since the case does not return, setError below also receives it.
                        case Consts.CARD_NOT_ATTACHED: {
                            setErrorMessage(baseModel.getMessage());
                            setState(35);
                            break;
                        }
                        default:
                    }

                    // Runs for every non-200 reply; for get-closer it carries the localized text
                    // set above.
                    setError(errorMsg);
                }
            }
        });
    }

    /**
     * Any non-200 reply shows a fixed localized message instead of the server's; success sets
     * state 29.
     */
    public void cancelReservation(Context context, String id) {
        webService.cancelReservation(id).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null) {
                    return;
                }

                if (baseModel.getStatus() == 200) {
                    setState(29);
                } else {
                    setError(context.getString(R.string.cancelation_error_message));
                }
            }
        });
    }

    /**
     * On 200 the whole data object is parsed as a ReservationModel and published on reserveCount.
     */
    public void getReserveCount(Context context, String code) {
        webService.reserveCount(code).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null)
                    return;

                if (baseModel.getStatus() == 200) {
                    ReservationModel reservationModel = gson.fromJson(baseModel.getData().toString(), ReservationModel.class);
                    reserveCount.setValue(reservationModel);
                } else {

                    String error = baseModel.getMessage();

                    // Calling equals on the constant keeps a null code from throwing.
                    if (Consts.VEHICLE_GET_CLOSER.equals(baseModel.getCode())) {
                        error = context.getString(R.string.please_get_closer);
                    }

                    setError(error);
                }
            }
        });

    }

    /**
     * Publishes the parsed "ride" object on currentRide; a JSON error is only printed, and nothing
     * is published or reported.
     */
    public void getRideById(String id) {
        webService.getRideById(id).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null) {
                    return;
                }

                if (baseModel.getStatus() == 200) {

                    try {

                        Ride currentRideItem = gson.fromJson(baseModel.getData().getJSONObject("ride").toString(), Ride.class);

                        Log.v("YYYYY", "" + currentRideItem.getCalories() + " " + currentRideItem.getDistance());

                        currentRide.setValue(currentRideItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    String message = baseModel.getMessage();

                    Log.v("YYYYY", "" + message);

                    setError(message);
                }
            }
        });
    }

    /**
     * Sets state 23 on success; unlike startRide, any failure just forwards the server message.
     */
    public void unlock(String rideID) {
        requestSent = true;
        webService.unlock(rideID).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null)
                    return;

                if (baseModel.getStatus() == 200) {
                    setState(23);
                } else {
                    setError(baseModel.getMessage());
                }
            }
        });
    }

    /**
     * Optional fields are added only when meaningful: endLocation for a non-empty list,
     * endRideForce only when true, photoUrl for a non-empty URL; endRide(null, id, false, null)
     * sends an empty map.
     */
    public void endRide(List<Double> location, String rideID, boolean forceEndRide, String uploadedImageURL) {
        HashMap<String, Object> params = new HashMap<>();

        if (location != null && location.size() != 0) {
            params.put("endLocation", location);
        }

        if (forceEndRide) {
            params.put("endRideForce", forceEndRide);
        }

        if(uploadedImageURL != null && !uploadedImageURL.isEmpty()){
            params.put("photoUrl", uploadedImageURL);
        }

        webService.endRide(params, rideID).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null)
                    return;

                if (baseModel.getStatus() == 200) {
                    setState(1);
                } else {
                    String errorMsg = baseModel.getMessage();

                    // An invalid-parking-zone reply carries the integer "code" from the reply's
                    // extra object when present, and is published with the server message.
                    if (Consts.INVALID_PARKING_ZONE.equals(baseModel.getCode())) {
                        WrongZoneErrorModel error = new WrongZoneErrorModel();
                        error.setErrorCode(Consts.INVALID_PARKING_ZONE);

                        if (baseModel.getExtra() != null) {

                            if (baseModel.getExtra().has("code")) {
                                try {
                                    error.setExtraCode(baseModel.getExtra().getInt("code"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        error.setMessage(errorMsg);

                        // postValue hands the value to the main thread to be set later, whereas
                        // the other results here are set directly with setValue.
                        extrachargeErrorMessage.postValue(error);
                    } else {
                        setError(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Skips the request while a load is pending or after a short page has marked the end, so
     * repeated calls here don't stack loads.
     */
    public void loadMoreRides() {
        if (!isLoading && !hasReachedEnd) {
            setState(9);
            loadRideHistory(false);
        }
    }

    public void loadRideHistory(boolean refreshFlag) {
        // Each load takes a new id; the callbacks compare it with loadingId, so only the most
        // recent request may update the list or state.
        final int currentLoadingId = ++loadingId;

        isLoading = true;

        // A refresh always asks for page 1; otherwise the inherited index is the page to fetch.
        int loadIndex = refreshFlag ? 1 : index;

        webService.rideHistory(String.valueOf(loadIndex), String.valueOf(LOAD_COUNT)).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                // ignore responses of superseded requests
                if (currentLoadingId != loadingId)
                    return;

                isLoading = false;
                BaseModel baseModel = response.body();

                if (baseModel == null) {
                    setState(10);
                    return;
                }

                // A 200 without data, or any other status, clears isLoading but sets no state.
                if (baseModel.getStatus() == 200 && baseModel.getData() != null) {

                    RideHistory rideHistory;

                    int from = 0;
                    int count = 0;

                    try {

                        JSONArray dataJSON = new JSONArray(baseModel.getData().getString("rides"));

                        // Page 1 starts a new list; a later page copies the current list from
                        // items, so items must already hold a value.
                        if (loadIndex == 1) {
                            itemsList = new ArrayList<>();
                        } else {
                            itemsList = new ArrayList(items.getValue().getListData());
                        }

                        // from is where the new rows begin: with 25 rows shown and 10 rides
                        // returned, from is 25 and the published range is 25 to 35.
                        from = itemsList.size();

                        // count is the number of JSON entries, including any that Gson fails to
                        // parse and that are skipped, so it can exceed the rows added.
                        count = dataJSON.length();

                        for (int i = 0; i < count; i++) {
                            JSONObject rideHistoryJSON = dataJSON.getJSONObject(i);

                            try {
                                rideHistory = gson.fromJson(rideHistoryJSON.toString(), RideHistory.class);

                                itemsList.add(rideHistory);

                            } catch (Exception ignored) {
                            }
                        }

                        itemsCount = itemsCount + count;

                    } catch (JSONException e) {
                        // If reading "rides" fails, count stays 0; if a later entry can't be read
                        // as an object, count keeps the full array length; in both cases
                        // itemsCount is not updated.
                        e.printStackTrace();
                    }

                    // Page 1 is always published, even if empty; a later page is published only
                    // when it returned entries, as the range from to the new size.
                    if (loadIndex == 1) {
                        liveDataManager.setLiveData(itemsList, loadIndex, 0);
                        items.setValue(liveDataManager);
                    } else if (count > 0) {
                        liveDataManager.setLiveData(itemsList, from, itemsList.size(), 0);
                        items.setValue(liveDataManager);
                    }

                    // A page shorter than LOAD_COUNT ends paging and sets state 11; otherwise
                    // state 0 lets more be loaded.
                    hasReachedEnd = count < LOAD_COUNT;

                    if (hasReachedEnd) {
                        setState(11);
                    } else {
                        setState(0);
                    }

                    // The page advances after every 200 reply with data, a refresh included.
                    index++;
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                super.onFailure(call, t);
                // Like a missing body: the load ends with state 10, so it can be retried.
                if (currentLoadingId != loadingId)
                    return;
                isLoading = false;
                setState(10);
            }
        });
    }

    /**
     * Returns false and does nothing while a load is pending; otherwise clears, sets state 7 and
     * loads from page 1.
     */
    public boolean refresh() {

        if (isLoading)
            return false;

        clear();

        setState(7);

        loadRideHistory(true);

        return true;
    }

    /**
     * Unlike refresh it doesn't check isLoading; the new loadingId makes any earlier pending reply
     * be ignored, and it fetches the page held in index after clear().
     */
    public void reload() {
        clear();
        setState(9);
        loadRideHistory(false);
    }

    public SingleLiveEvent<Ride> getCurrentRide() {
        return currentRide;
    }

    public SingleLiveEvent<ReservationModel> getReserveCount() {
        return reserveCount;
    }

    public SingleLiveEvent<UploadRideImageModel> getUploadedImageURL() {
        return uploadedImageURL;
    }

    public SingleLiveEvent<WrongZoneErrorModel> getExtrachargeErrorMessage() {
        return extrachargeErrorMessage;
    }

    /**
     * The improvement list is sent as a String array, so list must not be null; state 22 marks
     * success.
     */
    public void setFeedback(String ride, List<String> list, int rate) {
        HashMap<String, Object> parameters = new HashMap<>();

        parameters.put("ride", ride);

        parameters.put("improves", list.toArray(new String[0]));
        parameters.put("star", rate);

        webService.setFeedback(parameters).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null)
                    return;

                if (baseModel.getStatus() == 200) {
                    setState(22);
                } else {
                    setError(baseModel.getMessage());
                }
            }
        });

    }

    private RequestBody makeFile(File file) {
        return RequestBody.create(file, MediaType.parse("image/*"));
    }

    /**
     * With a null imagePath the map stays empty and the request is still made.
     */
    public void uploadPicture(final String rideId, File imagePath, final Context context) throws IOException {

        Map<String, RequestBody> params = new HashMap<>();

        if (imagePath != null) {

            // The file sent is the one returned by Util.saveBitmapToFile, but the key below keeps
            // the original file's name.
            File savedFile = Util.saveBitmapToFile(imagePath, context, 20);

            // The key is the part name "photo" followed by a quoted filename clause holding the
            // lower-cased original name.
            params.put("photo\"; filename=\"" + imagePath.getName().toLowerCase(), makeFile(savedFile));

        }

        webService.saveVehiclePhoto(rideId, params).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null)
                    return;

                if (baseModel.getStatus() == 200) {
                    // On 200 the data object is parsed and published on uploadedImageURL for the
                    // screen to observe.
                    UploadRideImageModel uploadRideImageModel = gson.fromJson(baseModel.getData().toString(), UploadRideImageModel.class);
                    uploadedImageURL.setValue(uploadRideImageModel);

                } else {
                    setError(baseModel.getMessage());
                }
            }

            // Transport failures and error responses both reach setError, with the throwable's
            // message or the HTTP reason text.
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                super.onFailure(call, t);
                setError(t.getMessage());
            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
                setError(response.message());
            }

            @Override
            public void onSuccess(Response<BaseModel> response) {
                super.onSuccess(response);
            }


        });

    }

    /**
     * Looks up the ride's fleet in the user's profile, so the profile must be present; a null ride
     * or a fleet not found there gives false.
     */
    public boolean isTakePicture(Ride currentRide) {
        if (currentRide != null) {
            Fleet fleet = userManager.getProfile().getFleetById(currentRide.getFleet());
            if (fleet == null) {
                return false;
            } else {
                return fleet.isEnableTakePicture();
            }
        }
        return false;
    }
}
