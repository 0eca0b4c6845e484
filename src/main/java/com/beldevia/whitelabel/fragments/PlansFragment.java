/*
 * Shows the plans for one vehicle type as a selectable list and moves on to buying the chosen
 * plan. The constructor stores the full plan collection and the type in the arguments, and
 * onCreate reads them back. onCreateView filters the plans by type into the adapter. onSelect then
 * reads the adapter's selected item and passes its id and the type to BuyMembershipFragment.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.MembershipVersionsAdapter;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.beldevia.whitelabel.listeners.OnSelectListener;
import com.beldevia.whitelabel.models.Membership;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collection;

public class PlansFragment extends AppFragment implements OnSelectListener {
    private Collection<Membership> memberships;
    private int typeOfVehicle;
    private MembershipVersionsAdapter adapter;

    /**
     * For the framework, which recreates the fragment with the arguments it kept.
     */
    public PlansFragment() {
    }

    /**
     * memberships must not be null; it is iterated in onCreateView. Both are kept in the
     * arguments, so a recreated fragment lists the same plans.
     */
    public PlansFragment(Collection<Membership> memberships, int typeOfVehicle) {
        // Copied into an ArrayList so the collection can be stored as a Serializable whatever its
        // own class is.
        setArguments(new BundleBuilder().putSerializable("MEMBERSHIPS", new ArrayList<>(memberships)).putInt("MEMBERSHIP_TYPE", typeOfVehicle).toBundle());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView iterates them; the cast is unchecked because the
        // bundle returns a plain Serializable.
        memberships = (Collection<Membership>) getArgs().getSerializable("MEMBERSHIPS");
        typeOfVehicle = getArgs().getInt("MEMBERSHIP_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_plans, container, false);
        ButterKnife.bind(this, v);
        adapter = new MembershipVersionsAdapter(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = v.findViewById(R.id.memberships_recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Only types 5 and 10 pass the filter, and each keeps the plans whose type equals it. For
        // example, plans of types 5, 10, 5 with typeOfVehicle 5 give two rows, while any other
        // typeOfVehicle gives an empty list.
        ArrayList<Membership> vehiclePlans = new ArrayList<>();
        for (Membership membership : memberships)
            switch (typeOfVehicle) {
                case 5:
                    if (membership.getType() == 5) {
                        vehiclePlans.add(membership);
                    }
                    break;
                case 10:
                    if (membership.getType() == 10) {
                        vehiclePlans.add(membership);
                    }
                    break;
                default:
                    break;
            }
        adapter.setBalances(vehiclePlans);
        return v;
    }

    @Override
    public void onSelect(int index) {
        if (this.adapter.getSelectedItem() == null) {
            Util.showErrorSnackBar(getView(), getActivity(), "select item");
        } else {
            // The type travels with the plan id under the same MEMBERSHIP_TYPE key used in this
            // fragment's own arguments.
            navigate(BuyMembershipFragment.class, new BundleBuilder().putString("MEMBERSHIP_ID", this.adapter.getSelectedItem().getId()).putInt("MEMBERSHIP_TYPE", typeOfVehicle).toBundle());
        }
    }

}
