/*
 * One vehicle's data, made placeable by the map clustering library. getPosition turns the stored
 * VLocation into a LatLng, and the title and snippet are always empty strings. Every other member
 * is a plain accessor with no checks.
 */
package com.beldevia.whitelabel.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Map cluster item for a vehicle. Types: 5 and 20 bike, 10 electric bike, 15 electric scooter;
 * status 5 is available, state 35 reserved. station is the id of the station it stands at, if any.
 */
public class Vehicle implements ClusterItem {

    private String id;
    /**
     * Kept apart from id: each has its own getter and setter and neither fills the other, so a
     * reader must know which one the server sent.
     */
    private String _id;
    private String name;
    private String vehicleCode;
    /**
     * type, status and state are primitive ints, so an omitted value reads 0. That is no listed
     * type, neither available (5) nor reserved (35).
     */
    private int type;
    private int status;
    private int state;
    private boolean haveCharger;
    /**
     * powerLevel, range and remainingMeters are boxed and stay null when the server leaves them
     * out.
     */
    private Integer powerLevel;
    private Double range;
    private Integer remainingMeters;
    private String fleet;
    private String station;
    private VLocation location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHaveCharger() {
        return haveCharger;
    }

    public void setHaveCharger(boolean haveCharger) {
        this.haveCharger = haveCharger;
    }

    public Integer getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(Integer powerLevel) {
        this.powerLevel = powerLevel;
    }

    public Double getRange() {
        return range;
    }

    public void setRange(Double range) {
        this.range = range;
    }

    public Integer getRemainingMeters() {
        return remainingMeters;
    }

    public void setRemainingMeters(Integer remainingMeters) {
        this.remainingMeters = remainingMeters;
    }

    public String getFleet() {
        return fleet;
    }

    public void setFleet(String fleet) {
        this.fleet = fleet;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public VLocation getLocation() {
        return location;
    }

    public void setLocation(VLocation location) {
        this.location = location;
    }

    @Override
    public LatLng getPosition() {
        // Index 0 is the latitude, as for Station; null without a location.
        if (location != null && location.getCoordinates() != null && location.getCoordinates().length > 1)
            return new LatLng(location.getCoordinates()[0], location.getCoordinates()[1]);
        // Null comes back when the location, its array, or its second entry is missing, for
        // example coordinates [41.0] alone. By contrast, [40.4, -3.7] gives LatLng(40.4, -3.7).
        return null;
    }

    @Override
    public String getTitle() {
        // Empty rather than null, so the cluster item carries no title or snippet text.
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }
}
