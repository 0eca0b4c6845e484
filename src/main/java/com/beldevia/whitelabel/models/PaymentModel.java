package com.beldevia.whitelabel.models;

/**
 * A row of the alternative payments list: a drawable resource, its text and the address it opens.
 */
public class PaymentModel {

    private final int icon;
    private final String description;
    private final String url;

    public PaymentModel(int icon, String description, String url) {
        this.icon = icon;
        this.description = description;
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
