/*
 * Lets the user choose a search location, either by typing latitude and longitude or by tapping a
 * public fleet in a list, and stores it through the app settings before navigating back.
 * onCreateView binds the views and wires up the list adapter and the loading view.
 * onActivityCreated then creates the CompanyViewModel, requests the fleets and observes its items,
 * state and error streams. The retry action reads the viewModel field only when it fires, so it
 * depends on onActivityCreated having run. Setting, resetting and selecting a fleet all end in
 * navigateBack.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.snackbar.Snackbar;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.PublicFleetsAdapter;
import com.beldevia.whitelabel.models.PublicFleetModel;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.CompanyViewModel;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.LoadingView;
import com.beldevia.whitelabel.views.VButton;

public class ChangeLocationFragment extends AppFragment implements PublicFleetsAdapter.SelectListener {

    @BindView(R.id.rv_fleets)
    RecyclerView rvFleets;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.set_location_btn)
    VButton setLocationBtn;
    @BindView(R.id.latitude)
    EditText_ mLatitudeEt;
    @BindView(R.id.longitude)
    EditText_ mLongitudeEt;

    private PublicFleetsAdapter adapter;
    private CompanyViewModel viewModel;

    @Override
    public void onInternetUnavailable() {

    }

    /**
     * Clears any stored location and leaves the screen without reading the text fields.
     */
    @OnClick(R.id.reset_location_btn)
    void resetLocation() {
        getApp().getSettings().resetLocation();
        navigateBack();

    }

    /**
     * Stores the typed coordinates as [latitude, longitude]. If either field is empty nothing is
     * stored, but the screen still closes.
     */
    @OnClick(R.id.set_location_btn)
    void setLocation() {
        try {
            Float[] latLng = new Float[2];
            if (mLongitudeEt.getText() != null
                    && !mLongitudeEt.getText().toString().isEmpty() &&
                    mLatitudeEt.getText() != null
                    && !mLatitudeEt.getText().toString().isEmpty()
            ) {
                // Float.valueOf throws NumberFormatException for text such as "12,5" or "-". The
                // catch then resets the stored location and shows a short toast.
                latLng[0] = Float.valueOf(mLatitudeEt.getText().toString());
                latLng[1] = Float.valueOf(mLongitudeEt.getText().toString());
                getApp().getSettings().setLocation(latLng);
            }
        } catch (Exception e) {
            getApp().getSettings().resetLocation();
            Toast.makeText(getContext(),"Bad coordinates",Toast.LENGTH_SHORT).show();
        }
        navigateBack();
    }

    /**
     * Both fields share this handler. The passed text is ignored and both fields are rechecked, so
     * typing "4" in latitude while longitude is empty leaves the button disabled.
     */
    @OnTextChanged({R.id.longitude, R.id.latitude})
    void onTextChanged(CharSequence ignored) {
        boolean enable = mLatitudeEt.getText() != null
                && !mLatitudeEt.getText().toString().isEmpty() &&
                mLongitudeEt.getText() != null
                && !mLongitudeEt.getText().toString().isEmpty();

        setLocationBtn.setEnabled(enable);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("set_location");
        setName(R.string.change_location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_location, container, false);
        ButterKnife.bind(this, view);

        adapter = new PublicFleetsAdapter(getContext());
        // Starts disabled because the text-change handler only runs after an edit.
        setLocationBtn.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvFleets.addItemDecoration(new DividerItemDecoration(1));
        rvFleets.setHasFixedSize(true);
        rvFleets.setLayoutManager(layoutManager);
        rvFleets.setAdapter(adapter);
        adapter.setListener(this);

        loadingView.setErrorRes(R.string.internet_connection_failed);
        loadingView.setLoadingRes(R.string.loading);
        // Reads the viewModel field at retry time, since that field is only assigned later in
        // onActivityCreated.
        loadingView.setOnRetryListener(() -> viewModel.getPublicFleets());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CompanyViewModel.class);
        viewModel.getPublicFleets();

        // Each non-null list replaces the adapter's contents rather than appending to them.
        viewModel.getPublicFleetItemsData().observe(this, items -> {
            if (items != null) {

                getApp().hideSoftKeyboard();
                adapter.reset();
                adapter.addAll(items);
            }
        });

        // Branches on whether the view model already holds data. With data, the full-screen
        // loading view is set to mode 0 and the adapter's own loading mode carries states 9 and
        // 10. Without data, only the loading view reflects the state and the adapter's mode is
        // cleared.
        viewModel.getState().observe(getViewLifecycleOwner(),
                state -> {
                    getApp().hideSoftKeyboard();
                    // State 8 shows a snackbar only when isAlive() is true; otherwise it falls
                    // through to the mode handling below.
                    if (state == 8 && isAlive()) {
                        Snackbar.make(getView(), R.string.failed, Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (viewModel.hasData()) {
                            loadingView.setMode(0);
                            switch (state) {
                                case 9:
                                    // With at least one row, state 9 goes to the adapter; with an
                                    // empty adapter it puts the loading view in mode 1 instead.
                                    if (adapter.getItemCount() >= 1) {
                                        adapter.setLoadingMode(state);
                                        break;
                                    }
                                    loadingView.setMode(1);
                                    break;
                                case 10:
                                    adapter.setLoadingMode(state);
                                    break;
                                default:
                                    adapter.setLoadingMode(0);
                                    break;
                            }
                        } else {
                            adapter.setLoadingMode(0);
                            switch (state) {
                                case 9:
                                    loadingView.setMode(1);
                                    // Without data, states 9 and 10 also empty the adapter along
                                    // with switching the loading view's mode.
                                    adapter.reset();
                                    break;
                                case 10:
                                    loadingView.setMode(2);
                                    adapter.reset();
                                    break;
                                case 11:
                                    loadingView.setMode(0);
                                    loadingView.setMode(0);
                                    break;
                                default:
                                    loadingView.setMode(0);
                                    break;
                            }
                        }
                    }
                });
        viewModel.getErrorMessages().observe(getViewLifecycleOwner(),
                errorMessage -> {
                    getApp().hideSoftKeyboard();
                    dismissLoadingDialog();
                    Util.showErrorSnackBar(getView(), getActivity(), errorMessage);
                });

    }

    /**
     * Copies the fleet's first and second coordinates in the order they are stored. A null item, a
     * missing location or an array whose length isn't two stores nothing, and the screen closes
     * either way.
     */
    @Override
    public void onSelect(PublicFleetModel item) {
        Float[] latLng = new Float[2];
        if (item != null && item.getLocation() != null && item.getLocation().getCoordinates() != null && item.getLocation().getCoordinates().length == 2) {
            latLng[0] = (float) item.getLocation().getCoordinates()[0];
            latLng[1] = (float) item.getLocation().getCoordinates()[1];
            getApp().getSettings().setLocation(latLng);
        }
        navigateBack();
    }
}
