/*
 * Converts each HTTP response body into a BaseModel by reading the backend's JSON envelope. The
 * envelope holds an integer status, an optional message object with code, msg and extra, and an
 * optional result object. One status and code pair also logs the user out.
 */
package com.beldevia.whitelabel.network;

import android.util.Log;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.models.BaseModel;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class WrappedResponse extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The same converter is returned for whatever type the service method declares, so service
        // methods must declare BaseModel.
        return JsonConverter.INSTANCE;
    }

    static final class JsonConverter implements Converter<ResponseBody, BaseModel> {
        static final JsonConverter INSTANCE = new JsonConverter();

        @Override
        public BaseModel convert(ResponseBody value) throws IOException {
            try {
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read again.
                JSONObject jsonObject = new JSONObject(value.string());
                BaseModel response = new BaseModel();
                response.setStatus(jsonObject.getInt("status"));
                if (jsonObject.has("message")) {
                    Object node = jsonObject.get("message");
                    // A message that is a plain string rather than an object is ignored, which
                    // leaves code and message unset.
                    if (node instanceof JSONObject) {
                        JSONObject message = (JSONObject) node;
                        if (message.has("code")) {
                            response.setCode(message.getString("code"));
                        }
                        if (message.has("msg")) {
                            response.setMessage(message.getString("msg"));
                        }
                        if (message.has("extra")) {
                            node = message.get("extra");
                            if (node instanceof JSONObject) {
                                response.setExtra((JSONObject) node);
                            }
                        }
                    }
                }
                if (jsonObject.has("result")) {
                    // A result that is an array or null makes getJSONObject throw, and the whole
                    // parse fails.
                    response.setData(jsonObject.getJSONObject("result"));
                }

                // Handle logout case
                if (response.getStatus() == 400 && "1000401".equals(response.getCode())) {
                    App.getInstance().getUserManager().logout();
                }

                return response;
            } catch (JSONException e) {
                Log.e(WrappedResponse.class.getName(), e.getMessage());
                // Wrapping the error as an IOException makes Retrofit report the call as a failure
                // instead of a response.
                throw new IOException("Failed to parse JSON", e);
            }
        }
    }
}
