// Stand-in for the Google Maps clustering add-on (needs the Maps SDK's Play services host): an
// item a ClusterManager places on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
