package com.beldevia.whitelabel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldevia.whitelabel.AppTestCase;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.dialogs.ParkingDialog;
import com.beldevia.whitelabel.dialogs.SingleVehicleDialog;
import com.beldevia.whitelabel.fragments.BikesFragment;
import com.beldevia.whitelabel.fragments.ScootersFragment;
import com.beldevia.whitelabel.models.Station;
import com.beldevia.whitelabel.models.Vehicle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The Home screen's jobs, from the map as the app opens it, against the server stand-in. */
public class HomeTest extends AppTestCase {

    private HomeActivity home;

    /** Home as the app opens it, with the fleet on the map; signed in when a phone is given. */
    private HomeActivity home(String phone) {
        if (phone != null) signIn(phone);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.mMap != null && home.mMap.getMarkers().size() == 5);
        if (phone != null) await(() -> app.getUserManager().getProfile() != null && app.getUserManager().getProfile().getRates() != null);
        return home;
    }

    private Marker marker(Predicate<Object> tag) {
        for (Marker marker : home.mMap.getMarkers()) if (tag.test(marker.getTag())) return marker;
        throw new AssertionError("no such marker");
    }

    private Marker vehicle(String code) {
        return marker(t -> t instanceof Vehicle && code.equals(((Vehicle) t).getVehicleCode()));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(String tag) {
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The vehicle names listed on a page of the cluster's list. */
    private static List<String> names(Fragment list, int page) {
        List<String> names = new ArrayList<>();
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f.getView() == null || !f.getClass().equals(page == 0 ? BikesFragment.class : ScootersFragment.class)) continue;
            RecyclerView rows = f.getView().findViewById(R.id.recycler_view);
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            for (int i = 0; i < rows.getChildCount(); i++) names.add(text(rows.getChildAt(i), R.id.vehicle_name));
        }
        return names;
    }

    @Test
    public void markersOpenTheVehicleTheStationAndTheClusterList() {
        home("+37491000010");
        home.mMap.performMarkerClick(vehicle("1004"));
        SingleVehicleDialog single = dialog("vehicle");
        assertEquals("Scooter 1004", text(single.getView(), R.id.vehicle_name));
        assertEquals("Beldevia Yerevan", text(single.getView(), R.id.fleet_name));
        single.dismiss();

        home.mMap.performMarkerClick(marker(t -> t instanceof Station && "station-1".equals(((Station) t).getId())));
        ParkingDialog parking = dialog("station");
        assertEquals("Republic Square", text(parking.getView(), R.id.station_name_tv));
        RecyclerView rows = parking.getView().findViewById(R.id.vehicles_list_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        parking.dismiss();

        // A cluster marker, as the vehicle renderer tags it: the cluster's vehicles.
        List<Vehicle> cluster = new ArrayList<>();
        for (Marker m : home.mMap.getMarkers()) if (m.getTag() instanceof Vehicle) cluster.add((Vehicle) m.getTag());
        Marker group = home.mMap.addMarker(new MarkerOptions().position(cluster.get(0).getPosition()));
        group.setTag(cluster);
        home.mMap.performMarkerClick(group);
        Fragment list = dialog("vehicles");
        ViewPager pager = list.getView().findViewById(R.id.view_pager);
        assertEquals(List.of("Bike 1001"), names(list, 0));
        ((TabLayout) list.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> names(list, 1).size() == 2);
        assertEquals(List.of("Scooter 1004", "Scooter 1005"), names(list, 1));
        assertEquals(1, pager.getCurrentItem());
    }
}
