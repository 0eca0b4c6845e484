/*
 * The wallet answer in one object: a balance with its currency and five lists. Each list is stored
 * and handed back as the same instance, with no copying or null checks.
 */
package com.beldevia.whitelabel.models;

import java.util.List;

/**
 * The user's wallet: balance, the memberships held (userPlans) and offered (memberships), saved
 * payment methods, the names of the other ways to pay (terminals) and the top-up packages
 * (balances).
 */
public class Wallet {

    /**
     * Boxed, so null when the answer has no balance.
     */
    private Double balance;
    private Currency currency;
    /**
     * userPlans holds UserMembership entries, while memberships and balances both hold plain
     * Membership entries. The two Membership lists share a type but carry different things.
     */
    private List<UserMembership> userPlans;
    private List<Membership> memberships;
    private List<PaymentMethod> paymentMethods;
    /**
     * Names only, with no detail object like those in paymentMethods.
     */
    private List<String> otherPayments;
    /**
     * This field has a getter but no setter, so a Wallet built by hand can't fill it.
     */
    private List<Membership> balances;

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public List<UserMembership> getUserPlans() {
        return userPlans;
    }

    public void setUserPlans(List<UserMembership> userPlans) {
        this.userPlans = userPlans;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }

    public void setMemberships(List<Membership> memberships) {
        this.memberships = memberships;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public List<String> getOtherPayments() {
        return otherPayments;
    }

    public void setOtherPayments(List<String> otherPayments) {
        this.otherPayments = otherPayments;
    }

    /**
     * Stays null unless something writes the field directly, as a JSON library filling fields
     * does.
     */
    public List<Membership> getBalances() {
        return balances;
    }
}
