/*
 * Lists vehicles in a recycler and shows the user's price for them in a panel above it. When the
 * view is built, the vehicles come from the hosting HomeActivity: the selected station's e-bike
 * list when a station is selected, otherwise the activity's scooter list. The fragment then clears
 * the adapter and adds that list. It looks up the user's rate for the first vehicle's type and
 * fills or hides the panel. The adapter is created in onCreate, so reset and addList depend on
 * onCreate having run.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.adapters.ScootersAdapter;
import com.beldevia.whitelabel.models.Rate;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.views.DividerItemDecoration;

import java.util.ArrayList;

public class ScootersFragment extends AppFragment {
    private RecyclerView.LayoutManager layoutManager;
    private ScootersAdapter adapter;
    @BindView(R.id.pricePanel)
    RelativeLayout mPricePanel;

    @BindView(R.id.scanPrice)
    TextView scanPrice;
    @BindView(R.id.minutePrice)
    TextView minutePrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made once per fragment instance, so it outlives view re-creation and is
        // reattached, and its rows filled afresh, in onCreateView.
        adapter = new ScootersAdapter(getHomeActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scooters, container, false);
        ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManager(getContext());

        // Each new view gets its own divider decoration and a new linear layout manager, while the
        // same adapter instance is attached again.
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Starting from an empty list means that when the host is not a HomeActivity, nothing is
        // added and the empty check below hides the price panel.
        ArrayList<Vehicle> vehicles = new ArrayList<>();
        if (getAppActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getAppActivity();
            if (activity.getSelectedStation() != null) {
                vehicles = activity.getSelectedStation().getEbikesArray();
            } else {
                vehicles = activity.getScootersArray();
            }
            // The adapter outlives view re-creation, so it is cleared before the new list is
            // added.
            reset();
            addList(vehicles);
        }

        User user = getApp().getUserManager().getProfile();
        // The panel shows the user's rate for the type of the first vehicle listed; without one
        // it is removed from layout with GONE.
        Rate rate = null;
        if (user != null && user.getRates() != null && !vehicles.isEmpty()) {
            // The rate == null test makes the first match win: with two rates for the vehicles'
            // type, the earlier one in the user's list is used.
            for (Rate r : user.getRates()) if (rate == null && r.getVehicleType() == vehicles.get(0).getType()) rate = r;
        }
        if (rate != null) {
            // The ride-minute count is passed as the argument of the per-minute string; both
            // prices are formatted with the rate's own currency.
            minutePrice.setText(StringUtils.convertPriceDoubleToString(rate.getRidePrice(), rate.getCurrency()) + " " + getString(R.string.price_for_minute_title, String.valueOf(rate.getRideMinute())));
            scanPrice.setText(StringUtils.convertPriceDoubleToString(rate.getScanPrice(), rate.getCurrency()) + " " + getString(R.string.price_for_start_title));
            mPricePanel.setVisibility(View.VISIBLE);
        } else {
            mPricePanel.setVisibility(View.GONE);
        }
        return view;
    }

    public void reset() {
        adapter.reset();
    }

    public void addList(ArrayList<Vehicle> data) {
        adapter.addAll(data);
    }

}
