// Stand-in for the Google Maps SDK (needs the Play services host): a polygon on a GoogleMap with
// its outline and stroke/fill styling, kept so a test can read them.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> mPoints;
    private List<PatternItem> mStrokePattern;
    private float mStrokeWidth = 10;
    private int mStrokeColor = 0xff000000;
    private int mFillColor;

    public Polygon(PolygonOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setStrokePattern(List<PatternItem> pattern) {
        mStrokePattern = pattern;
    }

    public List<PatternItem> getStrokePattern() {
        return mStrokePattern;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }
}
