package com.beldevia.whitelabel.models;

/**
 * A saved payment method of the wallet: the card brand, its masked number and the discount in
 * percent it gives on plans that allow one.
 */
public class PaymentMethod {

    private String id;
    private String brand;
    private String cardNumber;
    /**
     * The getter is isDefault(), as in Fleet, so the JSON name is "isDefault".
     */
    private boolean isDefault;
    private int discountPercent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }
}
