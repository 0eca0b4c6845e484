/*
 * Records one membership of a user: its plan, the fleet it belongs to, renewal and expiry, and
 * figures such as discount, one-ride price and remaining rides, as a serializable bean exposed
 * through the Item interface. The identifier may arrive under either id or _id, and getId merges
 * the two.
 */
package com.beldevia.whitelabel.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization also writes fleet and plan, so serializing an instance fails with
 * NotSerializableException if either holds an object whose class is not serializable.
 */
public class UserMembership implements Item, Serializable {
    private String id;
    private String _id;

    private Integer type;
    private Integer hour;
    private Integer discount;
    private Integer oneRidePrice;
    private boolean autoRenew;
    private Date planExpiryDate;

    private Fleet fleet;
    private Membership plan;
    private Integer remainingRidesCount;

    /**
     * Prefers id and falls back to _id only when id is null: id "a" with _id "b" returns "a", and
     * only _id "b" returns "b". get_id always returns the raw _id.
     */
    public String getId() {
        return (this.id == null) ? _id : id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String get_id() {
        return _id;
    }
    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public Date getPlanExpiryDate() {
        return planExpiryDate;
    }

    public void setPlanExpiryDate(Date planExpiryDate) {
        this.planExpiryDate = planExpiryDate;
    }

    public Fleet getFleet() {
        return fleet;
    }

    public void setFleet(Fleet fleet) {
        this.fleet = fleet;
    }

    public Membership getPlan() {
        return plan;
    }

    public void setPlan(Membership plan) {
        this.plan = plan;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getOneRidePrice() {
        return oneRidePrice;
    }

    public void setOneRidePrice(Integer oneRidePrice) {
        this.oneRidePrice = oneRidePrice;
    }

    public Integer getRemainingRidesCount() {
        return remainingRidesCount;
    }

    public void setRemainingRidesCount(Integer remainingRidesCount) {
        this.remainingRidesCount = remainingRidesCount;
    }
}
