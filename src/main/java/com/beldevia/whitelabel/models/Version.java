/*
 * A plain holder for the version check answer, read through its getters, with no logic of its own.
 */
package com.beldevia.whitelabel.models;

/**
 * Answer of the version check. update: 0 current, 1 optional update, 2 forced update.
 */
public class Version {

    /**
     * A primitive int, so an omitted field reads 0, the same as "current", and then no update is
     * asked for.
     */
    private int update;
    /**
     * Kept as text, so versions are not compared as numbers here.
     */
    private String apiVersion;
    private String regionUrl;

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getRegionUrl() {
        return regionUrl;
    }

    public void setRegionUrl(String regionUrl) {
        this.regionUrl = regionUrl;
    }
}
