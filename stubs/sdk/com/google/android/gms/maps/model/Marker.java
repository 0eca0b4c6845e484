// Stand-in for the Google Maps SDK (needs the Play services host): a marker on a GoogleMap, with
// its position, icon, tag and info window state; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final List<Marker> mMapMarkers;
    private Object mTag;
    private boolean mInfoWindowShown;

    /** Made by GoogleMap.addMarker; mapMarkers is the map's list this marker is in. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mMapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
