/*
 * Base class for the app's view models. It holds a state event and an error-message event that
 * subclasses publish to from their network callbacks through setState and setError, and screens
 * observe both as read-only LiveData. It also holds shared fields for paged item lists, and the
 * Gson, web-service, user and storage objects taken from the App singleton when each instance is
 * created.
 */
package com.beldevia.whitelabel.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.core.LiveDataManager;
import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.core.StorageService;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.network.BeldeviaAPI;

import java.util.List;

public abstract class GeneralViewModel extends ViewModel {

    protected static final int LOAD_COUNT = 10;


    private final SingleLiveEvent<Integer> state = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> errorMessages = new SingleLiveEvent<>();
    protected int loadingId = 1;
    protected int index = 1;
    protected List itemsList;
    protected SingleLiveEvent<LiveDataManager> items = new SingleLiveEvent<>();
    protected LiveDataManager liveDataManager = new LiveDataManager();
    protected boolean isLoading;
    protected boolean hasReachedEnd;
    protected int itemsCount = 0;
    protected Gson gson;
    protected BeldeviaAPI webService;
    protected UserManager userManager;
    protected StorageService storage;

    {
        // The instance initializer runs before any subclass constructor body, so App.getInstance()
        // must already be set up whenever a view model is created.
        webService = App.getInstance().getWebService();
        gson = App.getInstance().getDefaultGson();
        userManager = App.getInstance().getUserManager();
        storage = App.getInstance().getStorage();
    }

    protected void setState(int stateValue) {
        state.setValue(stateValue);
    }

    public void setStateManual() {
        // Public so a screen can push state 23 itself; every other state goes through the
        // protected setState.
        state.setValue(23);
    }

    protected void setError(String error) {
        errorMessages.setValue(error);
    }

    public LiveData<Integer> getState() {
        return state;
    }

    public boolean hasData() {
        // Reads itemsCount, which subclasses set (CompanyViewModel sets it to the public fleet
        // count) and clear() resets to 0.
        return itemsCount != 0;
    }

    protected void clear() {
        // Publishes a fresh, empty LiveDataManager rather than emptying the existing one.
        items.setValue(new LiveDataManager());
        index = 1;
        // loadingId is incremented rather than reset, so its value differs after each clear.
        loadingId++;
        hasReachedEnd = false;
        itemsCount = 0;
    }

    public LiveData<LiveDataManager> getItems() {
        return items;
    }

    public LiveData<String> getErrorMessages() {
        return errorMessages;
    }
}
