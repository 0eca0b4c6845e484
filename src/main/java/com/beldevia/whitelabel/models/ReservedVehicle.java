package com.beldevia.whitelabel.models;

/**
 * The user's current reservation as the profile carries it: the vehicle and the milliseconds left
 * before it ends.
 */
public class ReservedVehicle {

    private Vehicle vehicle;
    private int remainingTime;

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }
}
