/*
 * Loads the tutorials for a fleet and vehicle type, publishes them as a list on a SingleLiveEvent,
 * and reports any failure through the inherited setError with one fixed text.
 */
package com.beldevia.whitelabel.viewModels;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.TutorialModel;
import com.beldevia.whitelabel.network.SuccessCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class TutorialsViewModel extends GeneralViewModel {

    private SingleLiveEvent<List<TutorialModel>> tutorialItemsData = new SingleLiveEvent<>();

    public SingleLiveEvent<List<TutorialModel>> getTutorialItemsData() {
        return tutorialItemsData;
    }

    /**
     * Replaces the event object itself, so observers attached to the previous one receive no later
     * values.
     */
    public void setTutorialItemsData(SingleLiveEvent<List<TutorialModel>> tutorialItemsData) {
        this.tutorialItemsData = tutorialItemsData;
    }

    /**
     * context is not used, and a reply with no body is dropped without any signal.
     */
    public void getTutorials(Context context, String fleetId, int vehicleType) {
        webService.getTutorials(fleetId, vehicleType).enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel baseModel = response.body();

                if (baseModel == null)
                    return;

                if (baseModel.getStatus() == 200) {
                    // The TypeToken keeps the List<TutorialModel> element type, so Gson builds
                    // TutorialModel items rather than generic maps.
                    Type listType = new TypeToken<List<TutorialModel>>() {
                    }.getType();

                    List<TutorialModel> tutorialModelArrayList = new ArrayList<>();

                    // On a JSON error the error text is published; the empty default list is
                    // never delivered.
                    try {
                        tutorialModelArrayList = gson.fromJson(baseModel.getData().getJSONArray("tutorials").toString(), listType);
                        tutorialItemsData.setValue(tutorialModelArrayList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        setError("get tutorials error");
                    }

                } else {
                    // Any non-200 status gets the same fixed text, and the server message is not
                    // shown.
                    setError("get tutorials error");
                }
            }
        });
    }
}
