/*
 * Shows a list of vehicles in a RecyclerView and, for a signed-in user with a plan, a line naming
 * that plan. The adapter is built once in onCreate and reused by every view the fragment inflates.
 * onCreateView binds the views, attaches the adapter and fills it from a HomeActivity host. reset
 * and addList let callers replace the rows later.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.adapters.BikesAdapter;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.views.DividerItemDecoration;
import com.beldevia.whitelabel.views.TextView_;

import java.util.Collection;

public class BikesFragment extends AppFragment {
    @BindView(R.id.from_membership)
    TextView_ fromMembership;

    private RecyclerView.LayoutManager layoutManager;
    private BikesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so the adapter persists across view re-creation.
        this.adapter = new BikesAdapter(getHomeActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bikes, container, false);
        ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.recycler_view);
        // The inflated RecyclerView is new on each call, so this decoration is not added twice to
        // one list.
        recyclerView.addItemDecoration(new DividerItemDecoration(1));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // With any other host activity, the adapter keeps whatever rows it already held.
        if (getAppActivity() instanceof HomeActivity) {
            HomeActivity activity = ((HomeActivity) getAppActivity());
            // The adapter outlives a re-created view: its rows are filled afresh.
            reset();
            // A selected station narrows the list to that station's bikes. With none selected, the
            // activity's whole bike array is shown.
            if (activity.getSelectedStation() != null)
                addList(activity.getSelectedStation().getBikesArray());
            else
                addList(activity.getBikesArray());
        }

        User profile = getApp().getUserManager().getProfile();
        // All three checks must pass; otherwise the text from the layout stays in place.
        if (getApp().getUserManager().isAuthenticated() && profile != null && profile.getPlan() != null) {
            fromMembership.setText(getString(R.string.from_member, profile.getPlan().getName()));
        }

        return view;
    }

    /**
     * Pair with addList to replace the list rather than add to it.
     */
    public void reset() {
        this.adapter.reset();
    }

    /**
     * Passes the collection to the adapter's addAll. onCreateView calls reset first so old rows
     * are cleared.
     */
    public void addList(Collection<Vehicle> bikesArray) {
        this.adapter.addAll(bikesArray);
    }
}
