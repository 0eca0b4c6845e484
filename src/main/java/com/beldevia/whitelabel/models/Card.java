package com.beldevia.whitelabel.models;

/**
 * A payment card of the card list: its masked number, whether it is the default one, and the
 * discount in percent it gives on plans that allow one.
 */
public class Card {

    private String id;
    private String cardNumber;
    private boolean defaultCard;
    private int discountPercent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isDefaultCard() {
        return defaultCard;
    }

    public void setDefaultCard(boolean defaultCard) {
        this.defaultCard = defaultCard;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }
}
