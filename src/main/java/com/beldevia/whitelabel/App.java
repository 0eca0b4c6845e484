/*
 * Keeps one process-wide application object that holds storage, settings, the user manager, the
 * HTTP client and web service, the foreground activity, and the state used to decide whether the
 * app is in the background. onCreate builds these in a fixed order: storage, then settings from
 * it, then the client, then the web service, then the user manager. The client's interceptor adds
 * the user's token to each request. When a call throws an IOException, it tells the registered
 * activity-level and fragment-level listeners before rethrowing. Screens read the invalidate flags
 * to decide whether to refresh when they restart, and Bus hands one object per class from one
 * screen to the next.
 */
package com.beldevia.whitelabel;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.beldevia.whitelabel.activities.AppActivity;
import com.beldevia.whitelabel.core.SettingsManager;
import com.beldevia.whitelabel.core.StorageService;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.network.BeldeviaAPI;
import com.beldevia.whitelabel.network.BeldeviaClient;
import com.beldevia.whitelabel.network.FcmAPI;
import com.beldevia.whitelabel.network.NetworkReceiverListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application: holds the services every screen reaches (settings, user, storage, web
 * service), the current activity, and the listeners told when the server can't be reached.
 */
public class App extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null if called before the application object
     * has been created.
     */
    private static App instance;

    private StorageService storage;
    private SettingsManager settings;
    private UserManager userManager;
    private OkHttpClient client;
    private BeldeviaAPI webService;
    private AppActivity activity;
    /**
     * Raised and lowered by callers; isAppInBackground treats zero or below as background.
     */
    private int activityDepth;
    private NetworkReceiverListener internetConnectionListener;
    private NetworkReceiverListener internetFragmentConnectionListener;
    /**
     * One-shot flag: set by invalidatePreviousActivity, cleared by the first
     * shouldInvalidateRestartedActivity call.
     */
    private boolean invalidateRestarted;
    /**
     * Only ever set to true in this class, so after the first invalidatePreviousActivity(true)
     * every class can refresh once for each later clearing of invalidatedComponents.
     */
    private boolean invalidateAll;
    private final Set<Class<?>> invalidatedComponents = new HashSet<>();
    private final Bus bus = new Bus();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        storage = new StorageService(this);
        settings = new SettingsManager(storage);
        // Every request carries the stored token; a request that can't reach the server tells
        // the current screen. The services keep the first client built, so it reads the app
        // through getInstance().
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            App app = getInstance();
            Request.Builder request = chain.request().newBuilder();
            // userManager is still null until the assignment in onCreate finishes, so any request
            // sent before then goes out without the Authorization header.
            if (app.userManager != null && app.userManager.getToken() != null) {
                request.header("Authorization", app.userManager.getToken());
            }
            // Only an IOException (no connection, timeout) notifies the listeners; an HTTP error
            // status still returns a Response normally and notifies no one.
            try {
                return chain.proceed(request.build());
            } catch (IOException e) {
                if (app.internetConnectionListener != null) app.internetConnectionListener.onInternetUnavailable();
                if (app.internetFragmentConnectionListener != null) app.internetFragmentConnectionListener.onInternetUnavailable();
                // Rethrown so the request's own callback still sees the failure after the
                // listeners are told.
                throw e;
            }
        }).build();
        // UserManager reads the web service in its constructor, so it is built after it.
        webService = BeldeviaClient.getApiService(client);
        userManager = new UserManager(storage);
    }

    public AppActivity getActivity() {
        return activity;
    }

    public void setActivity(AppActivity activity) {
        this.activity = activity;
    }

    public void incrementActivityDepth() {
        activityDepth++;
    }

    public void decrementActivityDepth() {
        activityDepth--;
    }

    /**
     * True when no activity of the app is resumed.
     */
    public boolean isAppInBackground() {
        // Any one of three conditions is enough. For example, depth 1 with a stored activity whose
        // isActive() returns false still counts as background.
        return activityDepth <= 0 || activity == null || !activity.isActive();
    }

    public void setInternetConnectionListener(NetworkReceiverListener listener) {
        internetConnectionListener = listener;
    }

    /**
     * Only the activity-level listener has a remover; the fragment-level one is cleared by passing
     * null to its setter.
     */
    public void removeInternetConnectionListener() {
        internetConnectionListener = null;
    }

    public void setInternetFragmentConnectionListener(NetworkReceiverListener listener) {
        internetFragmentConnectionListener = listener;
    }

    public void hideSoftKeyboard() {
        // Returns when nothing has focus, because there is then no window token to hide the
        // keyboard from.
        if (activity == null || activity.getCurrentFocus() == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public void showSoftKeyboard(View view) {
        // Focus comes first, because showSoftInput acts on the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Marks the screen restarted next as stale; with all, every screen class refreshes once when it
     * restarts.
     */
    public void invalidatePreviousActivity(boolean all) {
        // Clearing the set on all means every class, including ones that already refreshed, gets
        // one more refresh.
        invalidateRestarted = true;
        if (all) {
            invalidateAll = true;
            invalidatedComponents.clear();
        }
    }

    public boolean shouldInvalidateRestartedActivity() {
        // Read-and-clear: only the first caller after invalidatePreviousActivity sees true.
        boolean invalidate = invalidateRestarted;
        invalidateRestarted = false;
        return invalidate;
    }

    public boolean shouldInvalidateComponent(Class<?> component) {
        // Set.add returns false for a class already present, and add is skipped while
        // invalidateAll is false. Example: after invalidatePreviousActivity(true), the first call
        // for a class returns true and the second returns false, until the set is cleared again.
        return invalidateAll && invalidatedComponents.add(component);
    }

    public SettingsManager getSettings() {
        return settings;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public StorageService getStorage() {
        return storage;
    }

    public BeldeviaAPI getWebService() {
        return webService;
    }

    public FcmAPI getFcmApiService() {
        // Asks BeldeviaClient for the FCM service on every call, passing the same shared client as
        // the web service.
        return BeldeviaClient.getFcmApiService(client);
    }

    public Gson getDefaultGson() {
        return BeldeviaClient.getGson();
    }

    public void logContentView(String name) {
        // Analytics events only go to logcat under the ANALYTICS tag.
        Log.i("ANALYTICS", "content view: " + name);
    }

    public void logCustom(String name) {
        logCustom(name, false);
    }

    public void logCustom(String name, boolean value) {
        Log.i("ANALYTICS", "event: " + name + " " + value);
    }

    public Bus getBus() {
        return bus;
    }

    /**
     * Hands one object from a screen to the next: the receiver takes it out by its class.
     */
    public static class Bus {
        /**
         * Keyed by the object's exact runtime class, so a second push of the same class replaces
         * the first before anyone pops it.
         */
        private final Map<Class<?>, Object> sticky = new HashMap<>();

        public void pushSticky(Object object) {
            // Null objects are ignored.
            if (object != null) sticky.put(object.getClass(), object);
        }

        @SuppressWarnings("unchecked")
        public <T> T popSticky(Class<T> type) {
            // Matching uses isAssignableFrom, so a supertype query such as Object.class takes
            // whichever entry the HashMap iteration reaches first. The entry is removed, so each
            // pushed object is received at most once.
            Iterator<Map.Entry<Class<?>, Object>> it = sticky.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Class<?>, Object> entry = it.next();
                if (type.isAssignableFrom(entry.getKey())) {
                    it.remove();
                    return (T) entry.getValue();
                }
            }
            // Null when no held object is of the requested type.
            return null;
        }
    }
}
