/*
 * Fetches a fleet's terms-of-service text, its privacy-policy text and the list of public fleets
 * through the shared web service, and publishes each result as a live event for a screen to
 * observe. Each request publishes state 9 before it is enqueued. It then publishes state 12 after
 * its data, or state 10, which comes with the server message as an error when the status is not
 * 200. The two text requests share one text event, so observers hold whichever response arrived
 * last. Fleet parsing also stores the count in itemsCount, which hasData in GeneralViewModel
 * reads.
 */
package com.beldevia.whitelabel.viewModels;

import com.google.gson.reflect.TypeToken;
import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.PublicFleetModel;
import com.beldevia.whitelabel.network.SuccessCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class CompanyViewModel extends GeneralViewModel {
    /**
     * Carries either document's text; nothing in the value marks which of the two requests
     * produced it.
     */
    private final SingleLiveEvent<String> text = new SingleLiveEvent<>();
    private SingleLiveEvent<List<PublicFleetModel>> publicFleetItemsData = new SingleLiveEvent<>();

    public SingleLiveEvent<List<PublicFleetModel>> getPublicFleetItemsData() {
        return publicFleetItemsData;
    }

    /**
     * Replaces the event object itself. Observers attached to the previous object through the
     * getter are not moved, and getPublicFleets publishes only to the new object.
     */
    public void setPublicFleetItemsData(SingleLiveEvent<List<PublicFleetModel>> publicFleetItemsData) {
        this.publicFleetItemsData = publicFleetItemsData;
    }

    public void getTermOfService(String fleetId) {
        // State 9 is published synchronously, before the network call is even enqueued.
        setState(9);
        Call<BaseModel> task = webService.getTermOfService(fleetId);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                // A null body, such as Retrofit gives for a non-2xx HTTP response, publishes
                // nothing, so the state observers last saw stays 9.
                if (body == null) return;
                if (body.getStatus() == 200) {
                    try {
                        // getString throws JSONException when "termOfService" is missing. State 10
                        // is then published.
                        // The text is published before state 12, so text observers fire first.
                        text.setValue(body.getData().getString("termOfService"));
                        setState(12);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setState(10);
                    }
                } else {
                    // A non-200 status publishes state 10 before the error message, so state
                    // observers run before error observers.
                    setState(10);
                    setError(body.getMessage());
                }
            }
            // Both failure overloads only defer to SuccessCallback, and this view model publishes
            // no state of its own on failure.
            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);

            }
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    public void getPrivacyPolicy(String fleetId) {
        setState(9);
        Call<BaseModel> task = webService.getPrivacyPolicy(fleetId);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    try {
                        // Same flow as getTermOfService, but it reads the "privacyPolicy" key into
                        // the shared text event.
                        text.setValue(body.getData().getString("privacyPolicy"));
                        setState(12);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setState(10);
                    }
                } else {
                    setState(10);
                    setError(body.getMessage());
                }
            }
            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);

            }
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    public SingleLiveEvent<String> getText() {
        return text;
    }


    public void getPublicFleets() {
        setState(9);
        Call<BaseModel> task = webService.getPublicFleets();
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    // The TypeToken keeps the generic element type, so Gson builds
                    // PublicFleetModel objects rather than plain maps.
                    Type type = new TypeToken<List<PublicFleetModel>>() {
                    }.getType();
                    List fleets = new ArrayList();
                    try {
                        JSONArray jsonArray = body.getData().getJSONArray("fleets");
                         fleets = gson.fromJson(jsonArray.toString(), type);
                         // A missing "fleets" key publishes state 10 only.
                         publicFleetItemsData.setValue(fleets);
                         // With an empty "fleets" array the count becomes 0, so hasData returns
                         // false even though state 12 follows.
                         itemsCount = fleets.size();
                         setState(12);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setState(10);
                    }
                } else {
                    setState(10);
                    setError(body.getMessage());
                }

            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
            }
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                super.onFailure(call, t);
            }

        });
    }
}
