/*
 * Reads and writes user settings through StorageService under fixed keys: app language, last
 * location, distance unit and a location switch. Getters fall back to defaults when no valid value
 * is stored. The first getLanguage call with nothing stored picks a language from the device
 * locale and saves it. If a user token exists, that call also sends the language to the server
 * without acting on the reply. The location switch is read once in the constructor and cached, so
 * changes must go through setIsLocationEnabled to keep memory and storage in step.
 */
package com.beldevia.whitelabel.core;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.network.BeldeviaAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsManager {
    private final static String SETTINGS_UOM = "UnitOfMeasure";
    private final static String APPLICATION_LANGUAGE = "ApplicationLanguage";
    private final static String LOCATION_LATITUDE = "location latitude";
    private final static String LOCATION_LONGITUDE = "location longitude";
    private final static String LOCATION_KEY = "LOCATION_IS_ON";
    private final StorageService storageService;
    private String deviceDefaultLanguage;
    private boolean isLocationEnabled;

    public SettingsManager(StorageService storageService) {
        this.storageService = storageService;
        try {
            // Takes the first two letters of the device language in lower case. A code shorter
            // than two characters makes substring throw, which falls back to English.
            deviceDefaultLanguage = Locale.getDefault().getLanguage().substring(0, 2).toLowerCase();
        } catch (Exception e) {
            deviceDefaultLanguage = "en";
        }
        // Defaults to enabled when the key has never been written.
        isLocationEnabled = storageService.getPreferences().getBoolean(LOCATION_KEY, true);
    }

    public void setLanguage(String language) {
        storageService.setString(APPLICATION_LANGUAGE, language);
    }

    public String getLanguage() {
        // A single space marks that no language is stored.
        String language = storageService.getString(APPLICATION_LANGUAGE, " ");

        // No language stored yet: use the device language if supported, otherwise English
        if (language.equals(" ")) {
            // For example, a device set to "hy" keeps that language, while one set to "fr" stores
            // "en".
            if (deviceDefaultLanguage.equals("en")
                    || deviceDefaultLanguage.equals("hy")
                    || deviceDefaultLanguage.equals("ru")
                    || deviceDefaultLanguage.equals("es")
                    || deviceDefaultLanguage.equals("ar")) {
                setLanguage(deviceDefaultLanguage);
            } else {
                setLanguage("en");
            }
            language = storageService.getString(APPLICATION_LANGUAGE, "en");
            BeldeviaAPI webService = App.getInstance().getWebService();
            // Only users with a token have the choice sent to the server, and the empty callback
            // ignores the result.
            if (App.getInstance().getUserManager().isHaveToken()) {
                Map<String, String> fields = new HashMap<>();
                fields.put("language", language);
                webService.setUserLanguage(fields).enqueue(new SuccessCallback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    }
                });
            }
        }
        return language;
    }

    public void setLocation(Float[] location) {
        // Arrays of any other length are ignored. Index 0 is latitude and index 1 is longitude.
        if (location.length == 2) {
            storageService.setFloat(LOCATION_LATITUDE, location[0]);
            storageService.setFloat(LOCATION_LONGITUDE, location[1]);
        }
    }

    public void resetLocation() {
        storageService.remove(LOCATION_LATITUDE);
        storageService.remove(LOCATION_LONGITUDE);
    }

    public List<Double> getLocation() {
        List<Double> location = new ArrayList<>();
        float latitude = storageService.getFloat(LOCATION_LATITUDE, 0);
        location.add((double) latitude);
        float longitude = storageService.getFloat(LOCATION_LONGITUDE, 0);
        location.add((double) longitude);
        // Zero for both coordinates counts as no stored location, so callers get null rather than
        // [0.0, 0.0]. The doubles are widened from stored floats, so they keep only float
        // precision.
        if (latitude == 0 && longitude == 0)
            location = null;
        return location;
    }

    public void setUOM(String UOM) {
        storageService.setString(SETTINGS_UOM, UOM);
    }

    public String getUOM() {
        String UOM = storageService.getString(SETTINGS_UOM, "KM");
        // Any stored value other than "KM" or "MILE", such as "km", reads back as "KM", and
        // storage is not rewritten.
        if (!UOM.equals("KM") && !UOM.equals("MILE")) {
            UOM = "KM";
        }
        return UOM;
    }

    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    public void setIsLocationEnabled(boolean isLocationEnabled) {
        this.isLocationEnabled = isLocationEnabled;
        storageService.setBoolean(LOCATION_KEY, isLocationEnabled);
    }
}
