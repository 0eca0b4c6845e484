/*
 * Keeps the signed-in user's session: the auth token, cached identity fields, profile, active
 * ride, geo position and version, each backed by SharedPreferences keys or JSON files through
 * StorageService. Many getters load lazily, reading storage only while the in-memory field is
 * still null, and setters update memory before storage so later reads see the new value at once.
 * logout ties the pieces together by ending the ride, clearing cached user data and the token,
 * then telling every registered Listener the LOGGED_OUT state.
 */
package com.beldevia.whitelabel.core;

import android.content.SharedPreferences;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.GeoPosition;
import com.beldevia.whitelabel.models.Ride;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Version;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.network.BeldeviaAPI;
import com.beldevia.whitelabel.network.BeldeviaClient;
import com.beldevia.whitelabel.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class UserManager {

  /**
   * Notified in insertion order; adding the same listener twice makes it get each event twice.
   */
  private final ArrayList<Listener> listeners = new ArrayList<>();
  private final StorageService storageService;
  private final BeldeviaAPI webService;

  /**
   * Null here means "not loaded yet", so a getter whose stored value is also null reads
   * preferences again on every call.
   */
  private String token;
  private String id;
  private String name;
  private String email;
  private String regionUrl;
  private String avatarUrl;
  private String deviseToken;

  private Ride activeRide;
  private GeoPosition geoPosition;
  private User profile;
  private Version version;

  public UserManager(StorageService storageService) {
    this.storageService = storageService;
    // Needs the App instance and its web service to be ready before any UserManager is built.
    webService = App.getInstance().getWebService();
  }

  public void setToken(String token) {
    // The stored value is already wrapped, so getToken returns the wrapped form: "abc" is kept as
    // "beldevia <abc>". Passing an already wrapped token wraps it a second time.
    this.token = "beldevia <" + token + ">";
    // apply writes asynchronously, but the field is set first, so getToken already returns the new
    // value.
    storageService.getPreferences().edit().putString("user_token", this.token).apply();
  }

  public String getToken() {
    if (token == null) {
      token = storageService.getPreferences().getString("user_token", null);
    }
    return token;
  }

  public void setGooglePayDefault(boolean value) {
    SharedPreferences.Editor editor = storageService.getPreferences().edit();
    editor.putBoolean("is_google_pay_default", value).apply();
  }

  public boolean getIsGooglePayDefault() {
    return storageService.getPreferences().getBoolean("is_google_pay_default", false);
  }

  public String getDeviseToken() {
    if (deviseToken == null) {
      deviseToken = storageService.getPreferences().getString("devise_token", null);
    }

    return deviseToken;
  }

  public void setDeviseToken(String deviseToken) {
    this.deviseToken = deviseToken;
    storageService.getPreferences().edit().putString("devise_token", this.deviseToken).apply();
  }

  public void saveFeedback(String rideId, int status) {
    // Saved in one edit so the ride id and its status never get out of step; the status reads back
    // as 0 when nothing was saved.
    storageService.getPreferences().edit().putString("last_ride_id", rideId).putInt("last_ride_status", status).apply();
  }

  public String getLastRideId() {
    return storageService.getPreferences().getString("last_ride_id", null);
  }

  public int getLastRideStatus() {
    return storageService.getPreferences().getInt("last_ride_status", 0);
  }

  public String getEmail() {
    if (email == null) {
      email = storageService.getPreferences().getString("user_email", null);
    }
    return email;
  }

  /**
   * Only checks that a token exists in memory or preferences; its format and validity are not
   * looked at.
   */
  public boolean isAuthenticated() {
    return getToken() != null;
  }

  public boolean isHaveToken() {
    return getToken() != null;
  }

  /**
   * Removes identity keys and profile.json from storage, but leaves the in-memory name, email and
   * profile fields as they are; logout clears those through resetUser.
   */
  public void clearCachedUser(boolean resetToken) {
    SharedPreferences.Editor editor = storageService.getPreferences().edit();
    editor.remove("user_id")
        .remove("user_name")
        .remove("user_email")
        .remove("user_password_hash")
        .remove("user_has_avatar")
        .remove("user_avatar_url");

    if (resetToken) {
      editor.putBoolean("user_logged_out", true);
      editor.remove("user_token");
      // Dropping the field makes getToken go back to preferences, where apply has already removed
      // the key in memory, so it returns null.
      token = null;
    }

    storageService.deleteFile("profile.json");
    editor.apply();
  }

  /**
   * Prefers the separate user_* keys; without a stored id it tries the legacy "user" JSON and
   * wipes the in-memory user if that leaves no token.
   */
  private void loadCachedUser() {
    SharedPreferences sharedPreferences = storageService.getPreferences();
    id = sharedPreferences.getString("user_id", null);
    if (id != null) {
      name = sharedPreferences.getString("user_name", "");
      email = sharedPreferences.getString("user_email", "");
      avatarUrl = sharedPreferences.getString("user_avatar_url", null);

    } else if (!migrateUser()) {
      resetUser();
    }
  }

  /**
   * Touches memory only; storage and the token stay as they are.
   */
  private void resetUser() {
    id = null;
    name = null;
    email = null;
    avatarUrl = null;
    profile = null;
  }

  public User getProfile() {
    if (profile == null) {
      // When parsing gives null the profile stays null, and the next call reads the file again.
      final String userProfile = storageService.readText("profile.json");
      profile = App.getInstance().getDefaultGson().fromJson(userProfile, User.class);
    }
    return profile;
  }

  /**
   * Runs once: the legacy key is removed whether or not it parsed, and parse errors are dropped.
   * The result checks the token field as it stands, without reading preferences.
   */
  private boolean migrateUser() {
    final SharedPreferences prefs = storageService.getPreferences();
    final String userDeprecated = prefs.getString("user", null);
    if (userDeprecated != null) {
      try {
        final User user = App.getInstance().getDefaultGson().fromJson(userDeprecated, User.class);
        if (user != null && user.getId() != null) {
          setUser(user);
        }
      } catch (Exception ex) {
      }
    }
    prefs.edit().remove("user").apply();
    return token != null;
  }

  /**
   * The profile is written with BeldeviaClient's Gson but read back with App's default Gson, so
   * both must map User the same way.
   */
  public void setUser(User user) {
    profile = user;
    id = profile.getId();
    name = user.getFirstName();
    email = user.getEmail();
    avatarUrl = user.getAvatarUrl();

    // Removing user_logged_out undoes the flag that clearCachedUser(true) sets.
    storageService.getPreferences().edit()
        .putString("user_id", id)
        .putString("user_name", name)
        .putString("user_email", email)
        .putString("user_avatar_url", avatarUrl)
        .remove("user_logged_out")
        .apply();

    storageService.writeText("profile.json", BeldeviaClient.getGson().toJson(user));

  }

  public void setRide(Ride ride) {
    activeRide = ride;
    // A null ride is written as the JSON text null, which reads back as null.
    storageService.writeText("active_ride.json", BeldeviaClient.getGson().toJson(activeRide));
  }

  public void saveDistance(float distance) {
    storageService.getPreferences().edit().putFloat("extra_distance", distance).apply();
  }

  public float getDistance() {
    return storageService.getPreferences().getFloat("extra_distance", 0f);
  }

  public void removeDistance() {
    storageService.getPreferences().edit().remove("extra_distance").apply();
  }

  /**
   * Unlike getRide, always reads the file again and replaces the cached ride.
   */
  public Ride loadRide() {
    return activeRide = App.getInstance().getDefaultGson().fromJson(storageService.readText("active_ride.json"), Ride.class);
  }

  public Ride getRide() {
    if (activeRide == null) {
      activeRide = App.getInstance().getDefaultGson().fromJson(storageService.readText("active_ride.json"), Ride.class);
    }
    return activeRide;
  }

  /**
   * The extra_distance preference is kept; removeDistance clears it separately.
   */
  public void endRide() {
    activeRide = null;
    geoPosition = null;
    storageService.deleteFile("active_ride.json");
    storageService.deleteFile("geoPosition.json");
  }

  public void deleteAccount() {
    if (isAuthenticated()) {
      // logout runs only from the response callback, so local data stays until the server answers.
      webService.deleteAccount(getProfile().getId()).enqueue(new SuccessCallback<BaseModel>() {
        @Override
        public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
          logout();
        }
      });
    }
  }

  public void removeAvatar() {
    if (isAuthenticated()) {
      webService.deleteAvatar().enqueue(new SuccessCallback<BaseModel>() {

        @Override
        public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        }
      });
    }
  }

  public void logout() {
    storageService.setBoolean("open_introduction", true);
    // Checked before clearCachedUser(true) removes the token; otherwise the server logout would be
    // skipped. Local data below is cleared either way.
    if (isAuthenticated()) {
      webService.logout().enqueue(new SuccessCallback<BaseModel>() {
        @Override
        public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
        }
      });

      resetUser();
    }
    
    //to set the default color when logging out
    Util.setPrimaryColor("#000000");
    endRide();
    clearCachedUser(true);
    // Sent last, so listeners already see the cleared, logged-out state.
    notifyStateChanged(Consts.LOGGED_OUT);
  }

  public void notifyStateChanged(int state) {
    // A listener that calls addListener or removeListener from this callback causes a
    // ConcurrentModificationException.
    for (Listener listener : listeners) {
      listener.onStateChanged(this, state);
    }
  }

  public void notifyRemoveService() {
    // Same order and same rule on changing the list during the loop as notifyStateChanged.
    for (Listener listener : listeners) {
      listener.removeService();
    }
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  public Version getVersion() {
    if (version == null) {
      version = App.getInstance().getDefaultGson().fromJson(storageService.readText("version.json"), Version.class);
    }
    return version;
  }

  public String getRegionUrl() {
    if (regionUrl == null) {
      // Read from the kml_path preference; no setter here changes it.
      regionUrl = storageService.getPreferences().getString("kml_path", null);
    }

    return regionUrl;
  }

  public void setVersion(Version version) {
    this.version = version;
    storageService.writeText("version.json", BeldeviaClient.getGson().toJson(version));
  }

  public GeoPosition getGeoPosition() {
    if (geoPosition == null) {
      geoPosition = App.getInstance().getDefaultGson().fromJson(storageService.readText("geoPosition.json"), GeoPosition.class);
    }

    return geoPosition;
  }

  public void setGeoPosition(GeoPosition geoPosition) {
    this.geoPosition = geoPosition;
    storageService.writeText("geoPosition.json", BeldeviaClient.getGson().toJson(geoPosition));
  }

  public interface Listener {

    void onStateChanged(UserManager userManager, int state);

    void removeService();

  }

}
