package com.beldevia.whitelabel.models;

/**
 * A fleet zone drawn on the map: type 5 a parking zone, 10 a zone where parking is forbidden; its
 * colour ("#RRGGBB") and its outline as [lat, lng] points.
 */
public class MapZoneModel {

    private int type;
    private String color;
    private double[][] coordinates;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double[][] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(double[][] coordinates) {
        this.coordinates = coordinates;
    }
}
