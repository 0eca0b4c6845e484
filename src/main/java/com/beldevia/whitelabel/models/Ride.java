/*
 * A ride's data as one bean, set field by field and read through getters, with no conversion of
 * units or states of its own.
 */
package com.beldevia.whitelabel.models;

import java.util.Date;

/**
 * A ride as the server sends it (start, ride by id, history rows through RideHistory). distance is
 * in kilometres, duration in seconds; a cost of -1 means the ride was covered by the plan. status
 * takes the Consts.STATE_* values (5 active, 10 waiting for feedback, 15 alarmed, 20 locked).
 */
public class Ride implements Item {

    private String id;
    private Vehicle vehicle;
    private String fleet;
    /**
     * A primitive int, so an unset status reads 0, which is none of the listed states.
     */
    private int status;
    /**
     * A getter returns the stored Date object itself, so changing that Date changes this ride.
     */
    private Date startDate;
    private Date endDate;
    private VLocation startLocation;
    private VLocation endLocation;
    /**
     * distance, duration, cost and calories are boxed and stay null when never set.
     */
    private Float distance;
    /**
     * Seconds, so 125 means 2 minutes and 5 seconds.
     */
    private Long duration;
    /**
     * A check like cost == -1 unboxes the Float and throws on null, so check for null first.
     */
    private Float cost;
    private Float calories;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getFleet() {
        return fleet;
    }

    public void setFleet(String fleet) {
        this.fleet = fleet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public VLocation getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(VLocation startLocation) {
        this.startLocation = startLocation;
    }

    public VLocation getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(VLocation endLocation) {
        this.endLocation = endLocation;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Float getCost() {
        return cost;
    }

    public void setCost(Float cost) {
        this.cost = cost;
    }

    public Float getCalories() {
        return calories;
    }

    public void setCalories(Float calories) {
        this.calories = calories;
    }
}
