package com.beldevia.whitelabel.models;

import java.io.Serializable;

/**
 * A membership plan offered by a fleet. type is 5 or 10: the plans screen lists each in its own
 * tab, and a plan of type 10 counts rides instead of running until an expiry date.
 */
public class Membership implements Item, Serializable {

    private String id;
    private String name;
    private Integer type;
    private Double price;
    private Currency currency;
    private Fleet fleet;
    private String featureLine1;
    private String featureLine2;
    private String description;
    /** Whether a saved card's discount applies to it. */
    private boolean discount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Fleet getFleet() {
        return fleet;
    }

    public void setFleet(Fleet fleet) {
        this.fleet = fleet;
    }

    public String getFeatureLine1() {
        return featureLine1;
    }

    public void setFeatureLine1(String featureLine1) {
        this.featureLine1 = featureLine1;
    }

    public String getFeatureLine2() {
        return featureLine2;
    }

    public void setFeatureLine2(String featureLine2) {
        this.featureLine2 = featureLine2;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDiscount() {
        return discount;
    }
}
