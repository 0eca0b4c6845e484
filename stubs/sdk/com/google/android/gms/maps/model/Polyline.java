// Stand-in for the Google Maps SDK (needs the Play services host): a polyline on a GoogleMap;
// remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private final List<Polyline> mMapPolylines;

    /** Made by GoogleMap.addPolyline; mapPolylines is the map's list this polyline is in. */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
        mMapPolylines = mapPolylines;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public void remove() {
        mMapPolylines.remove(this);
    }
}
