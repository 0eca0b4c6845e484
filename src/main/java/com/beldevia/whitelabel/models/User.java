/*
 * Holds one user's account, plan, ride totals and fleet memberships as a mutable bean, and derives
 * display values from them. The fleet helpers scan the fleets list for a fleet whose isDefault()
 * is true, treating a null list like an empty one, but they differ in what they return when none
 * is found: null, a null logo list, the colour "#000000", or the first fleet. Image URLs are built
 * by appending fixed paths to STORAGE, with a fleet UUID, a stored logo value or the user's uuid
 * forming the file name. toString gives a trimmed display name from the first and last names.
 */
package com.beldevia.whitelabel.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class User {
    /** The storage address the images are on (setting beldevia.storage). */
    private static final String STORAGE = System.getProperty("beldevia.storage", "https://storage.example/");

    private String id;
    /**
     * Forms the avatar file name in getAvatarUrl; a null uuid with hasAvatar true yields a path
     * ending in null.png.
     */
    private String uuid;

    private String phoneNumber;

    private Date joined;
    private Date lastLoginDate;

    /**
     * Boxed fields such as status, type and role stay null until set, so unboxing them without a
     * check throws NullPointerException.
     */
    private Integer status;
    private Integer type;

    private Plan plan;
    private Date planExpiryDate;
    private boolean hasCard;
    /**
     * Decides whether getAvatarUrl builds a URL or returns null.
     */
    private boolean hasAvatar;
    private boolean autoRenew;
    private Integer freeMinutes;
    private Integer singleRideCount;
    private Float totalDistance;
    private Float totalCalories;
    private Integer totalRides;
    private Integer role;
    private String lang;
    private Integer paymentMethod;

    /**
     * May be null; each helper below checks for null and for an empty list before looping and
     * reads the fleets in list order, so when several are flagged default, the earliest one wins.
     */
    private List<Fleet> fleets;

    private Date firstLoginDate;

    private Date rideAt;
    private boolean subscribed;

    private boolean emailConfirmed;
    private Integer instructionSent;
    private boolean showInstruction;
    private boolean isTruster;

    private Date updated;
    private Date created;

    private Ride lastRide;

    private List<Rate> rates;
    private  List<Rate> defaultRates;

    private ReservedVehicle reserved;

    private String token;

    private boolean reload;

    private String email;
    private String firstName;
    private String lastName;
    private String avatarUrl;
    private String instructionText;
    private String instructionUrl;

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    /**
     * Returns the logo of the first fleet that is both default and has a logo, so a default fleet
     * without a logo is passed over for a later default one that has one. For a fleet UUID of "f7"
     * the result is STORAGE + "fleets/logo/512x512/f7.png"; null when no fleet qualifies.
     */
    public String getDefaultFleetLogoUrl(){
        if(fleets != null && fleets.size() > 0){
            for (Fleet fleet:fleets) {
                if(fleet.isDefault() && fleet.isHasLogo()){
                    return STORAGE + "fleets/logo/512x512/" + fleet.getUuid() + ".png";
                }
            }
        }

        return null;
    }

    /**
     * Stops at the first default fleet and adds URLs only for its non-null sponsor logos, in order
     * 1 to 4, appending each stored value as given with no ".png" added, unlike the fleet logo.
     * Logos 1 and 3 set give a two-entry list, none set gives an empty list, while no fleets or no
     * default fleet gives null, so callers must handle both empty and null.
     */
    public List<String> getDefaultSponsorLogos(){
        if(fleets != null && fleets.size() > 0){
            for (Fleet fleet:fleets) {
                if(fleet.isDefault()){
                    List<String> logos = new ArrayList<>();
                    if(fleet.getSponsorLogo1() != null){
                        logos.add(STORAGE + "fleets/logo/512x512/" + fleet.getSponsorLogo1());
                    }
                    if(fleet.getSponsorLogo2() != null){
                        logos.add(STORAGE + "fleets/logo/512x512/" + fleet.getSponsorLogo2());
                    }
                    if(fleet.getSponsorLogo3() != null){
                        logos.add(STORAGE + "fleets/logo/512x512/" + fleet.getSponsorLogo3());
                    }
                    if(fleet.getSponsorLogo4() != null){
                        logos.add(STORAGE + "fleets/logo/512x512/" + fleet.getSponsorLogo4());
                    }
                    return logos;
                }
            }
        }

        return null;
    }

    /**
     * The first default fleet's sponsor colour 1 is returned even when that colour is null;
     * "#000000" is used only when fleets is null or empty or no fleet is default.
     */
    public String getDefaultFleetColor(){
        if(fleets != null && fleets.size() > 0){
            for (Fleet fleet:fleets) {
                if(fleet.isDefault()){
                    return fleet.getSponsorColor1();
                }
            }
        }
        return "#000000";
    }

    /**
     * Unlike the other helpers, falls back to the first fleet when none is flagged default, so the
     * result is null only when fleets is null or empty.
     */
    public Fleet getDefaultFleet(){
        if(fleets != null && fleets.size() > 0){
            for (Fleet fleet:fleets) {
                if(fleet.isDefault()){
                    return fleet;
                }
            }
            return fleets.get(0);
        }
        return null;
    }

    /**
     * Merges the vehicle types of all fleets, not only the default one, and the set drops
     * duplicates: fleets with {1,2} and {2,3} give {1,2,3}. Fleets with null types are skipped,
     * and with no fleets the result is an empty set, never null.
     */
    public Set<Integer> getAvailableVehicleTypes(){
        Set<Integer> vehicleTypes = new HashSet<>();
        if(fleets != null && fleets.size() > 0){
            for (Fleet fleet:fleets) {
                if(fleet.getVehicleTypes() != null) {
                    vehicleTypes.addAll(fleet.getVehicleTypes());
                }
            }

        }
        return vehicleTypes;
    }

    /**
     * Returns the first fleet whose id equals the given one by equals, not identity; a null id, a
     * null or empty list, or no match gives null.
     */
    public Fleet getFleetById(String id){
        if(id != null && this.fleets != null && this.fleets.size() > 0){
            for (Fleet fleet:this.fleets) {
                if(fleet.getId().equals(id)) {
                    return fleet;
                }
            }
        }
        return null;
    }

    /**
     * Built only from hasAvatar and uuid: with hasAvatar true, uuid "u42" gives STORAGE +
     * "users/avatar/128x128/u42.png".
     */
    public String getAvatarUrl(){
        if (this.hasAvatar){
            return STORAGE + "users/avatar/128x128/" + uuid + ".png";
        }else{
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Date getJoined() {
        return joined;
    }

    public void setJoined(Date joined) {
        this.joined = joined;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Date getPlanExpiryDate() {
        return planExpiryDate;
    }

    public void setPlanExpiryDate(Date planExpiryDate) {
        this.planExpiryDate = planExpiryDate;
    }

    public boolean isHasCard() {
        return hasCard;
    }

    public void setHasCard(boolean hasCard) {
        this.hasCard = hasCard;
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public Integer getFreeMinutes() {
        return freeMinutes;
    }

    public void setFreeMinutes(Integer freeMinutes) {
        this.freeMinutes = freeMinutes;
    }

    public Integer getSingleRideCount() {
        return singleRideCount;
    }

    public void setSingleRideCount(Integer singleRideCount) {
        this.singleRideCount = singleRideCount;
    }

    public Float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Float totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Returns 0 when unset, so callers can add to it directly; getTotalDistance and getTotalRides
     * return null instead.
     */
    public Float getTotalCalories() {
        return totalCalories == null ? 0f : totalCalories;
    }

    public void setTotalCalories(Float totalCalories) {
        this.totalCalories = totalCalories;
    }

    public Integer getTotalRides() {
        return totalRides;
    }

    public void setTotalRides(Integer totalRides) {
        this.totalRides = totalRides;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<Fleet> getFleets() {
        return fleets;
    }

    public void setFleets(List<Fleet> fleets) {
        this.fleets = fleets;
    }

    public Date getFirstLoginDate() {
        return firstLoginDate;
    }

    public void setFirstLoginDate(Date firstLoginDate) {
        this.firstLoginDate = firstLoginDate;
    }

    public Date getRideAt() {
        return rideAt;
    }

    public void setRideAt(Date rideAt) {
        this.rideAt = rideAt;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public Integer getInstructionSent() {
        return instructionSent;
    }

    public void setInstructionSent(Integer instructionSent) {
        this.instructionSent = instructionSent;
    }

    public boolean isShowInstruction() {
        return showInstruction;
    }

    public void setShowInstruction(boolean showInstruction) {
        this.showInstruction = showInstruction;
    }

    public boolean isTruster() {
        return isTruster;
    }

    public void setTruster(boolean truster) {
        isTruster = truster;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Ride getLastRide() {
        return lastRide;
    }

    public void setLastRide(Ride lastRide) {
        this.lastRide = lastRide;
    }

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }

    public List<Rate> getDefaultRates() {
        return defaultRates;
    }

    public void setDefaultRates(List<Rate> defaultRates) {
        this.defaultRates = defaultRates;
    }

    public ReservedVehicle getReserved() {
        return reserved;
    }

    public void setReserved(ReservedVehicle reserved) {
        this.reserved = reserved;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getInstructionText() {
        return instructionText;
    }

    public void setInstructionText(String instructionText) {
        this.instructionText = instructionText;
    }

    public String getInstructionUrl() {
        return instructionUrl;
    }

    public void setInstructionUrl(String instructionUrl) {
        this.instructionUrl = instructionUrl;
    }

    /**
     * The display name: first and last name, either of them left out when unset.
     */
    @Override
    public String toString() {
        // Each name is trimmed; the last name is added only when it is not blank, and the space
        // only when text came before it. So " Ann " and "Lee" give "Ann Lee", a null or blank
        // first name with "Lee" gives "Lee", and both null give an empty string.
        StringBuilder name = new StringBuilder();
        if (firstName != null) name.append(firstName.trim());
        if (lastName != null && !lastName.trim().isEmpty()) {
            if (name.length() > 0) name.append(' ');
            name.append(lastName.trim());
        }
        return name.toString();
    }
}
