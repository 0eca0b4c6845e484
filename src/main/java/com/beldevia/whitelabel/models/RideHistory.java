/*
 * A Ride extended with the fields a history entry adds: currency, user, end address and feedback
 * rating.
 */
package com.beldevia.whitelabel.models;

public class RideHistory extends Ride {

    private Currency currency;
    private String user;
    private String endAddress;
    /**
     * This is a boxed Integer, so a ride with no rating keeps null rather than 0.
     */
    private Integer feedbackStar;

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public Integer getFeedbackStar() {
        return feedbackStar;
    }

    public void setFeedbackStar(Integer feedbackStar) {
        this.feedbackStar = feedbackStar;
    }
}
