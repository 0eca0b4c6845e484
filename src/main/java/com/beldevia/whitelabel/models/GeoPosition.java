package com.beldevia.whitelabel.models;

/**
 * A position kept with the active ride (UserManager stores it beside the ride and drops both
 * together).
 */
public class GeoPosition {

    private double latitude;
    private double longitude;

    public GeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
