package com.beldevia.whitelabel.models;

/**
 * The page where a Mercado Pago card payment is confirmed.
 */
public class MercadoRedirectModel {

    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
