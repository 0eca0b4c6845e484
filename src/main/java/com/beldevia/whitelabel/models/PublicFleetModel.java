package com.beldevia.whitelabel.models;

/**
 * A public fleet that the change-location screen offers, with its location.
 */
public class PublicFleetModel implements Item {

    private String id;
    private String name;
    private VLocation location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VLocation getLocation() {
        return location;
    }

    public void setLocation(VLocation location) {
        this.location = location;
    }
}
