package com.beldevia.whitelabel.models;

/**
 * A point as the server sends it: coordinates[0] is the latitude, coordinates[1] the longitude.
 */
public class VLocation {

    private double[] coordinates;

    public double[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }
}
