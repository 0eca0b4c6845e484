package com.beldevia.whitelabel.models;

/**
 * A one-time payment started on the server: its id and the page where it is paid.
 */
public class OnetimePayment {

    private String id;
    private String redirectUrl;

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
}
