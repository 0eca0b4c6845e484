/*
 * A plain price record for one fleet and vehicle type, filled through its setters and read back
 * through matching getters. It computes no price itself, so any charge has to be worked out by the
 * code that reads it.
 */
package com.beldevia.whitelabel.models;

/**
 * A fleet's price for one vehicle type: scanPrice to start, ridePrice for every rideMinute minutes.
 */
public class Rate {

    private String name;
    private String fleet;
    /**
     * A primitive int, so it reads 0 when it was never set, unlike the boxed price fields below.
     */
    private int vehicleType;
    /**
     * scanPrice, ridePrice and rideMinute are boxed and stay null when unset, so check them before
     * unboxing them in arithmetic.
     */
    private Double scanPrice;
    private Double ridePrice;
    /**
     * With a null or zero rideMinute there is no billing interval to divide by.
     */
    private Integer rideMinute;
    private Currency currency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFleet() {
        return fleet;
    }

    public void setFleet(String fleet) {
        this.fleet = fleet;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Double getScanPrice() {
        return scanPrice;
    }

    public void setScanPrice(Double scanPrice) {
        this.scanPrice = scanPrice;
    }

    public Double getRidePrice() {
        return ridePrice;
    }

    public void setRidePrice(Double ridePrice) {
        this.ridePrice = ridePrice;
    }

    public Integer getRideMinute() {
        return rideMinute;
    }

    public void setRideMinute(Integer rideMinute) {
        this.rideMinute = rideMinute;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
