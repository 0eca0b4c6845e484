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
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.views.DividerItemDecoration;

import java.util.ArrayList;

/**
 * Shows the vehicles from the selected station or from the activity in a list, plus a price panel
 * when the user has rates.
 */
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
        // reattached in onCreateView.
        adapter = new ScootersAdapter(getHomeActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scooters, container, false);
        ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManager(getContext());

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The list is filled only when hosted by HomeActivity; any other host leaves the list
        // empty.
        if (getAppActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getAppActivity();
            // A selected station takes priority: its e-bikes are listed instead of the activity's
            // scooter list.
            if (activity.getSelectedStation() != null) {
                addList(activity.getSelectedStation().getEbikesArray());
            } else {
                addList(activity.getScootersArray());
            }
        }

        User user = getApp().getUserManager().getProfile();
        // Both the profile and its rates must be non-null for the panel to show; otherwise it is
        // removed from layout with GONE.
        if (user != null && user.getRates() != null) {
            minutePrice.setText("Place Holder");
            scanPrice.setText("Place Holder");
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
