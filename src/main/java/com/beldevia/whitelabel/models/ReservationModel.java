package com.beldevia.whitelabel.models;

/**
 * Answer of the reserve count: the reservations the user has left today and how many milliseconds
 * a reservation holds the vehicle.
 */
public class ReservationModel {

    private int count;
    private int time;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
