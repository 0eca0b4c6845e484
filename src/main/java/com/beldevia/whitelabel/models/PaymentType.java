package com.beldevia.whitelabel.models;

/**
 * A fixed row of the payments list: its id, the string and drawable resources it shows and the
 * screen it opens.
 */
public class PaymentType {

    private final int id;
    private final int name;
    private final int icon;
    private final Class<?> link;

    public PaymentType(int id, int name, int icon, Class<?> link) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getLink() {
        return link;
    }
}
