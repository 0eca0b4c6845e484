/*
 * Holds one fleet's configuration as a plain mutable bean: identity, region, currency, support
 * contacts, sponsor colours and logos, feature flags, balance limits and extra menu entries. It
 * implements Item through getId, and it implements Serializable so a Fleet can be passed whole,
 * for example in an Intent extra. Each setter stores the given reference as is and each getter
 * returns it unchanged, so callers share the same lists and arrays with the object. No method
 * validates or derives a value. A field that is never set keeps the Java default: null for objects
 * and boxed numbers, false for booleans and 0 for reloadTime.
 */
package com.beldevia.whitelabel.models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every non-transient field. Writing a Fleet therefore fails with
 * NotSerializableException unless Currency, HAS and ExtraMenuItemData, plus any list
 * implementation stored in vehicleTypes, are serializable too.
 */
public class Fleet implements Item, Serializable {

    private String id;
    private String uuid;
    private String name;
    private String regionUrl;
    /**
     * The accessors for this field are isDefault and setDefault, not isIsDefault. Reflection-based
     * mappers that follow bean naming see the property as "default".
     */
    private boolean isDefault;
    private boolean hasLogo;

    /**
     * This can be null when no currency was supplied. The object is held by reference and shared
     * with whoever set it.
     */
    private Currency currency;
    private String country;
    private String city;
    private String supportPhone;
    private String supportPhone2;
    private String supportEmail;
    private String supportFaqURL;
    private String supportChatKey;
    private String sponsorColor1;
    private String sponsorColor2;
    private String sponsorLogo1;
    private String sponsorLogo2;
    private String sponsorLogo3;
    private String sponsorLogo4;
    private boolean drivingLicenseRequired;
    /**
     * The field is unset until setHas is called, so getHas can return null.
     */
    private HAS has;
    private int reloadTime;
    /**
     * This stays null unless it is set. The list is stored without copying, so changes made by the
     * caller show up here.
     */
    private List<Integer> vehicleTypes;
    private boolean shouldDrawDirection;
    /**
     * These are boxed Doubles rather than primitives, so a missing value stays null instead of
     * becoming 0.0. Unboxing one in arithmetic throws NullPointerException.
     */
    private Double extraParkingCharge;
    private Double balanceMinAmount;
    private Double balanceMaxAmount;
    private boolean disableForceEnd;
    private boolean disableForceEndInRed;
    private boolean enableTakePicture;
    /**
     * The array reference is kept directly, so writing to an element after setLeftMenuIcons
     * changes this fleet's menu data too.
     */
    private ExtraMenuItemData[] leftMenuIcons;

    /**
     * The returned array is the stored one, not a copy, and it is null until set.
     */
    public ExtraMenuItemData[] getLeftMenuIcons() {
        return leftMenuIcons;
    }

    public void setLeftMenuIcons(ExtraMenuItemData[] leftMenuIcons) {
        this.leftMenuIcons = leftMenuIcons;
    }

    public boolean isEnableTakePicture() {
        return enableTakePicture;
    }

    public void setEnableTakePicture(boolean enableTakePicture) {
        this.enableTakePicture = enableTakePicture;
    }

    public boolean isDisableForceEndInRed() {
        return disableForceEndInRed;
    }

    public void setDisableForceEndInRed(boolean disableForceEndInRed) {
        this.disableForceEndInRed = disableForceEndInRed;
    }

    public boolean isDisableForceEnd() {
        return disableForceEnd;
    }

    public void setDisableForceEnd(boolean disableForceEnd) {
        this.disableForceEnd = disableForceEnd;
    }

    /**
     * Callers must check for null before comparing an amount against this limit. The same holds
     * for getBalanceMaxAmount and getExtraParkingCharge.
     */
    public Double getBalanceMinAmount() {
        return balanceMinAmount;
    }

    public void setBalanceMinAmount(Double balanceMinAmount) {
        this.balanceMinAmount = balanceMinAmount;
    }

    public Double getBalanceMaxAmount() {
        return balanceMaxAmount;
    }

    public void setBalanceMaxAmount(Double balanceMaxAmount) {
        this.balanceMaxAmount = balanceMaxAmount;
    }

    public Double getExtraParkingCharge() {
        return extraParkingCharge;
    }

    public void setExtraParkingCharge(Double extraParkingCharge) {
        this.extraParkingCharge = extraParkingCharge;
    }

    public boolean isShouldDrawDirection() {
        return shouldDrawDirection;
    }

    public void setShouldDrawDirection(boolean shouldDrawDirection) {
        this.shouldDrawDirection = shouldDrawDirection;
    }

    public List<Integer> getVehicleTypes() {
        return vehicleTypes;
    }

    public void setVehicleTypes(List<Integer> vehicleTypes) {
        this.vehicleTypes = vehicleTypes;
    }

    /**
     * This is a primitive int, so an unset value reads as 0 rather than null.
     */
    public int getReloadTime() {
        return reloadTime;
    }

    public void setReloadTime(int reloadTime) {
        this.reloadTime = reloadTime;
    }

    public HAS getHas() {
        return has;
    }

    public void setHas(HAS has) {
        this.has = has;
    }

    public boolean isDrivingLicenseRequired() {
        return drivingLicenseRequired;
    }

    public void setDrivingLicenseRequired(boolean drivingLicenseRequired) {
        this.drivingLicenseRequired = drivingLicenseRequired;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }

    public String getSupportPhone2() {
        return supportPhone2;
    }

    public void setSupportPhone2(String supportPhone2) {
        this.supportPhone2 = supportPhone2;
    }

    public String getSupportChatKey() {
        return supportChatKey;
    }

    public void setSupportChatKey(String supportChatKey) {
        this.supportChatKey = supportChatKey;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportFaqURL() {
        return supportFaqURL;
    }

    public void setSupportFaqURL(String supportFaqURL) {
        this.supportFaqURL = supportFaqURL;
    }

    public String getSponsorColor1() {
        return sponsorColor1;
    }

    public void setSponsorColor1(String sponsorColor1) {
        this.sponsorColor1 = sponsorColor1;
    }

    public String getSponsorColor2() {
        return sponsorColor2;
    }

    public void setSponsorColor2(String sponsorColor2) {
        this.sponsorColor2 = sponsorColor2;
    }

    public String getSponsorLogo1() {
        return sponsorLogo1;
    }

    public void setSponsorLogo1(String sponsorLogo1) {
        this.sponsorLogo1 = sponsorLogo1;
    }

    public String getSponsorLogo2() {
        return sponsorLogo2;
    }

    public void setSponsorLogo2(String sponsorLogo2) {
        this.sponsorLogo2 = sponsorLogo2;
    }

    public String getSponsorLogo3() {
        return sponsorLogo3;
    }

    public void setSponsorLogo3(String sponsorLogo3) {
        this.sponsorLogo3 = sponsorLogo3;
    }

    public String getSponsorLogo4() {
        return sponsorLogo4;
    }

    public void setSponsorLogo4(String sponsorLogo4) {
        this.sponsorLogo4 = sponsorLogo4;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * This implements Item's id accessor. It returns the id string, which is separate from uuid.
     */
    @Override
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegionUrl() {
        return regionUrl;
    }

    public void setRegionUrl(String regionUrl) {
        this.regionUrl = regionUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * The getter keeps the "isHas" prefix from the field name, so bean-style lookup sees the
     * property as "hasLogo".
     */
    public boolean isHasLogo() {
        return hasLogo;
    }

    public void setHasLogo(boolean hasLogo) {
        this.hasLogo = hasLogo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
