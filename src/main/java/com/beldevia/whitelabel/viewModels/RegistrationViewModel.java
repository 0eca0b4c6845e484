/*
 * Drives phone-number registration and login, code verification, profile updates, avatar upload
 * and confirmation-email requests against the web service, each sent asynchronously with
 * Retrofit's enqueue. Each request ends by publishing either an integer code on state or a text on
 * errorMessages, which the UI reads through getState and getErrorMessages. confirmCode is the step
 * that stores the signed-in User and its token in the shared UserManager. updateUser reads the
 * profile id back from that store, so it relies on a user having been stored first.
 */
package com.beldevia.whitelabel.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.LoginData;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.network.BeldeviaAPI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationViewModel extends ViewModel {


    /**
     * Each request publishes its own value here on success: 1 for signInUser and updateUser, 37
     * for loginByCall, 2 for confirmCode, 25 for uploadAvatar and 26 for sendConfirmationEmail.
     */
    private final SingleLiveEvent<Integer> state = new SingleLiveEvent<>();
    /**
     * Receives server messages, fixed local texts or throwable messages, and is exposed read-only
     * through getErrorMessages.
     */
    private final SingleLiveEvent<String> errorMessages = new SingleLiveEvent<>();
    /**
     * The service, Gson and user store are fetched from the App singleton when the view model is
     * constructed, so App must already be initialised by then.
     */
    private BeldeviaAPI webService = App.getInstance().getWebService();
    private Gson gson = App.getInstance().getDefaultGson();
    private UserManager userManager = App.getInstance().getUserManager();


    /**
     * Sends the number under the key contactNumber to createUser. A status of 200 in the body
     * emits state 1, any other status emits the server message, and an absent body emits the fixed
     * text invalid data. No onFailure is overridden here, so transport failures go only to
     * SuccessCallback's own handling.
     */
    public void signInUser(String contactNumber) {

        final HashMap<String, String> body = new HashMap<>();
        body.put("contactNumber", contactNumber);
        Call<BaseModel> createUserCall = webService.createUser(body);
        createUserCall.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    errorMessages.setValue("invalid data");
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    state.setValue(1);
                } else {
                    errorMessages.setValue(baseModel.getMessage());

                }
            }
        });
    }

    /**
     * Has the same contract as signInUser, but calls createUserCall and signals success with state
     * 37, so observers can tell the two flows apart.
     */
    public void loginByCall(String contactNumber) {

        final HashMap<String, String> body = new HashMap<>();
        body.put("contactNumber", contactNumber);
        Call<BaseModel> createUserCall = webService.createUserCall(body);
        createUserCall.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    errorMessages.setValue("invalid data");
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    state.setValue(37);
                } else {
                    errorMessages.setValue(baseModel.getMessage());

                }
            }
        });

    }

    /**
     * Protected so that callbacks and subclasses share one path into errorMessages.
     */
    protected void setError(String message) {
        errorMessages.setValue(message);
    }


    /**
     * Sends the entered code and phone number to verifyUser. On status 200 it reads the loginData
     * string from the response data, maps it with Gson to LoginData, copies its fields into a new
     * User and stores both the user and its token, then emits state 2. A null body is ignored with
     * no state or error.
     */
    public void confirmCode(String code, String phoneNumber) {
        final HashMap<String, String> body = new HashMap<>();
        body.put("verificationCode", code);
        body.put("contactNumber", phoneNumber);
        Call<BaseModel> verifyCall = webService.verifyUser(body);
        verifyCall.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {

                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    // A JSONException here, such as a missing loginData key, is only printed.
                    // State 2 is still emitted below, even though no user was stored.
                    try {
                        JSONObject object = baseModel.getData();
                        String loginDataJson = object.getString("loginData");
                        LoginData loginData = gson.fromJson(loginDataJson, LoginData.class);
                        User user = new User();
                        user.setId(loginData.getUserId());
                        user.setFirstName(loginData.getFirstName());
                        user.setLastName(loginData.getLastName());
                        user.setToken(loginData.getToken());
                        user.setEmail(loginData.getEmail());
                        user.setPhoneNumber(loginData.getPhoneNumber());
                        user.setHasAvatar(loginData.isHasAvatar());
                        user.setRole(loginData.getRole());
                        userManager.setUser(user);
                        // The token is stored separately from the user, read back from the User
                        // object just built.
                        userManager.setToken(user.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    state.setValue(2);
                } else {
                    errorMessages.setValue(baseModel.getMessage());
                }
            }
        });
    }

    /**
     * Sends the given field map to updateUser for the stored profile's id. getProfile must return
     * a user at this point, so a login such as confirmCode has to have run first.
     */
    public void updateUser(HashMap<String, String> updateUser) {
        Call<BaseModel> updateCall = webService.updateUser(updateUser, userManager.getProfile().getId());
        updateCall.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    try {
                        if (baseModel.getData() != null) {
                            // JSONObject.put with a null value removes the plan key before Gson
                            // maps the user. The resulting User's plan field is therefore left as
                            // its construction sets it rather than taken from the server.
                            JSONObject jsonObject = baseModel.getData().getJSONObject("user").put("plan", null);
                            User user = gson.fromJson(jsonObject.toString(), User.class);
                            userManager.setUser(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // State 1 is emitted after any 200 response, even when data was absent or
                    // parsing failed and the stored user is unchanged.
                    state.setValue(1);
                } else {
                    errorMessages.setValue(baseModel.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                // The throwable's message can be null, and that null is passed on as the error
                // text.
                setError(t.getMessage());
            }
        });

    }

    /**
     * Uses postValue, unlike the direct setValue calls elsewhere, so callers on any thread can use
     * it; the value is delivered later on the main thread.
     */
    private void setState(int state) {
        this.state.postValue(state);
    }

    public LiveData<Integer> getState() {
        return state;
    }

    public LiveData<String> getErrorMessages() {
        return errorMessages;
    }

    private RequestBody makeFile(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }

    /**
     * A null image leaves the map empty, and the upload request is still sent. On success it posts
     * state 25; when the body is missing, it reports the HTTP status message.
     */
    public void uploadAvatar(File img) {
        Map<String, RequestBody> body = new HashMap<>();
        if (img != null) {
            // The key closes the quoted part name and appends a filename attribute. For example, a
            // file named IMG_01.JPG gives the key profilePic"; filename="img_01.jpg.
            body.put("profilePic\"; filename=\"" + img.getName().toLowerCase(), makeFile(img));

        }
        Call<BaseModel> uploadAvatarCall = webService.uploadAvatar(body);
        uploadAvatarCall.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(final Call<BaseModel> call, final Response<BaseModel> response) {
                final BaseModel baseModel = response.body();
                if (baseModel == null) {
                    setError(response.message());
                } else {

                    if (baseModel.getStatus() == 200) {
                        setState(25);
                    } else {
                        setError(baseModel.getMessage());
                    }
                }
            }


            @Override
            public void onFailure(final Call<BaseModel> call, final Throwable t) {
                setError(t.getMessage());
            }
        });
    }

    /**
     * Asks the server to send a confirmation to the given address. Status 200 posts state 26, and
     * other statuses or a missing body report an error. A transport failure reports the fixed text
     * send email error instead of the throwable's message.
     */
    public void sendConfirmationEmail(final String email) {
        Call<BaseModel> mailCall = webService.confirmEmail(email);

        mailCall.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel baseModel = response.body();
                if (baseModel == null) {
                    setError(response.message());
                    return;
                }
                if (baseModel.getStatus() == 200) {
                    setState(26);
                } else {
                    setError(baseModel.getMessage());
                }

            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                errorMessages.setValue("send email error");
            }
        });
    }


}
