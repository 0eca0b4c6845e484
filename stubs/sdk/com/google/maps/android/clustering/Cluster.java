// Stand-in for the Google Maps clustering add-on (needs the Maps SDK's Play services host): items
// close together at the current zoom, placed at their mean position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Cluster<T extends ClusterItem> {
    private final List<T> mItems = new ArrayList<>();

    Cluster() {
    }

    void add(T item) {
        mItems.add(item);
    }

    public LatLng getPosition() {
        double lat = 0, lng = 0;
        for (T item : mItems) {
            lat += item.getPosition().latitude;
            lng += item.getPosition().longitude;
        }
        return new LatLng(lat / mItems.size(), lng / mItems.size());
    }

    /** The items, a List in the order they were added to the manager. */
    public Collection<T> getItems() {
        return mItems;
    }

    public int getSize() {
        return mItems.size();
    }
}
