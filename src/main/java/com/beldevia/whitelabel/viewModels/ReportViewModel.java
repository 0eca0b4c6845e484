/*
 * Sends feedback and vehicle reports to the web service and loads the lists that reporting screens
 * show, using request helpers and LiveData members it inherits. Each call enqueues a Retrofit
 * request. On status 200 it posts an integer through setState: 1 for feedback, 0 after a list
 * load, 21 for ring and 20 for missing. Any other status sends the server message to setError.
 * Problem categories go to problemsItemsData, while improvements are gathered into itemsList and
 * handed on through liveDataManager and items. A response with no body is ignored by every request
 * here.
 */
package com.beldevia.whitelabel.viewModels;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.FeedbackImprovement;
import com.beldevia.whitelabel.models.FeedbackReportProblem;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.util.Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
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

public class ReportViewModel extends GeneralViewModel {
    /**
     * Holds the categories loaded by reportProblemCategories. The setter can replace the whole
     * object, so observers must attach to whatever instance the getter returns after a
     * replacement.
     */
    private SingleLiveEvent<List<FeedbackReportProblem>> problemsItemsData = new SingleLiveEvent<>();

    public SingleLiveEvent<List<FeedbackReportProblem>> getProblemsItemsData() {
        return problemsItemsData;
    }

    public void setProblemsItemsData(SingleLiveEvent<List<FeedbackReportProblem>> problemsItemsData) {
        this.problemsItemsData = problemsItemsData;
    }

    /**
     * Adds an optional photo part to the caller's map, which is modified in place, and posts the
     * map to reportProblem. The photo is first rewritten by Util.saveBitmapToFile. If that throws,
     * the error is reported and the report is still sent without the photo.
     */
    public void setFeedback(Map<String, RequestBody> body, File image, Context context) {
        if (image != null) {
            File file = null;
            try {
                file = Util.saveBitmapToFile(image, context);
                // The part's filename comes from the original image name, lower-cased, while the
                // bytes come from the saved copy.
                body.put("photo\"; filename=\"" + image.getName().toLowerCase(), makeFile(file));
            } catch (IOException e) {
                setError(e.getMessage());
            }

        }
        Call<BaseModel> callReport = webService.reportProblem(body);
        callReport.enqueue(new SuccessCallback<BaseModel>() {
            // Both failure overloads call the base handler first and then report: throwable
            // failures by their message, and response failures by the HTTP status message.
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                super.onFailure(call, t);
                setError(t.getMessage());
            }

            @Override
            public void onSuccess(Response<BaseModel> response) {
                super.onSuccess(response);
            }

            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    setState(1);
                } else {
                    setError(baseModel.getMessage());
                }
            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
                setError(response.message());
            }

        });
    }

    private RequestBody makeFile(File file) {
        return RequestBody.create(file, MediaType.parse("image/*"));
    }

    /**
     * type is always sent. vehicleType is added only when it is non-null, so passing null leaves
     * the key out of the body rather than sending a JSON null.
     */
    public void reportProblemCategories(int type, Integer vehicleType) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        if (vehicleType != null) {
            body.put("vehicleType", vehicleType);
        }
        Call<BaseModel> callReport = webService.reportProblemcategories(body);
        callReport.enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    if (baseModel.getData() != null) {
                        // The anonymous TypeToken subclass keeps the List element type, so Gson
                        // builds FeedbackReportProblem objects instead of generic maps.
                        Type type = new TypeToken<List<FeedbackReportProblem>>() {
                        }.getType();
                        List<FeedbackReportProblem> feedbackReportProblems = new ArrayList<>();
                        try {
                            // If the feedbackProblemsCategories array is missing, the
                            // JSONException is only printed, and neither the list nor state 0 is
                            // published.
                            feedbackReportProblems = gson.fromJson(baseModel.getData().getJSONArray("feedbackProblemsCategories").toString(), type);
                            problemsItemsData.setValue(feedbackReportProblems);
                            setState(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    setError(baseModel.getMessage());
                }
            }
        });
    }

    /**
     * Loads the improvement suggestions; the request carries no parameters.
     */
    public void feedbackImprovements() {
        Call<BaseModel> callReport = webService.feedbackImprovements();
        callReport.enqueue(new SuccessCallback<BaseModel>() {

            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    if (baseModel.getData() != null) {
                        try {
                            // A fresh list replaces itemsList on each load, so results never pile
                            // up across calls.
                            itemsList = new ArrayList<>();
                            // getString on an array value returns its JSON text, which is parsed
                            // back into a JSONArray. Each element is then mapped to a
                            // FeedbackImprovement one at a time.
                            JSONArray array = new JSONArray(baseModel.getData().getString("feedbackImprovements"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject improvementObject = array.getJSONObject(i);
                                FeedbackImprovement improvement = gson.fromJson(improvementObject.toString(), FeedbackImprovement.class);
                                itemsList.add(improvement);
                            }
                            liveDataManager.setLiveData(itemsList, 1, 0);
                            // items is set only after liveDataManager holds the new list, so
                            // observers woken here read the updated data before state 0 follows.
                            items.setValue(liveDataManager);
                            setState(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    setError(baseModel.getMessage());
                }
            }
        });
    }

    /**
     * location must be non-null, and an empty list leaves the location key out of the body. The
     * callback keeps the context to build the localized message.
     */
    public void ring(String vehicleId, List<Double> location, final Context context) {
        HashMap<String, Object> body = new HashMap<>();
        if (location.size() != 0) {
            body.put("location", location);
        }
        Call<BaseModel> ringCall = webService.ring(vehicleId, body);
        ringCall.enqueue(new SuccessCallback<BaseModel>() {
            // Throwable failures are reported by their message. Response failures go only to the
            // base handler, with no setError call of their own.
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                super.onFailure(call, t);
                setError(t.getMessage());
            }

            @Override
            public void onSuccess(Response<BaseModel> response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Response<BaseModel> response) {
                super.onFailure(response);
            }

            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    setState(21);
                } else {
                    String error = baseModel.getMessage();
                    // When the server code equals VEHICLE_GET_CLOSER, its message is replaced by
                    // the app's please_get_closer string; any other code keeps the server text.
                    if (Consts.VEHICLE_GET_CLOSER.equals(baseModel.getCode())) {
                        error = context.getString(R.string.please_get_closer);
                    }
                    setError(error);
                }
            }
        });
    }


    /**
     * Builds the same request body and error mapping as ring, but sends it to missing and posts
     * state 20 on success.
     */
    public void missing(String vehicleId, List<Double> location, Context context) {
        HashMap<String, Object> body = new HashMap<>();
        if (location.size() != 0) {
            body.put("location", location);
        }
        Call<BaseModel> callMissing = webService.missing(vehicleId, body);
        callMissing.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    setState(20);
                } else {
                    String error = baseModel.getMessage();
                    if (Consts.VEHICLE_GET_CLOSER.equals(baseModel.getCode())) {
                        error = context.getString(R.string.please_get_closer);
                    }
                    setError(error);
                }
            }
        });
    }
}
