package com.beldevia.whitelabel.models;

/**
 * A card binding started on the server: its id, the page where the card is entered and, for
 * Stripe, the client secret.
 */
public class Payment {

    private String id;
    private String redirectUrl;
    private String clientSecret;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
