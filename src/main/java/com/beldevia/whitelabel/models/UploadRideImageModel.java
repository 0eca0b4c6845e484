package com.beldevia.whitelabel.models;

/**
 * Answer of the vehicle photo upload: the address of the stored photo.
 */
public class UploadRideImageModel {

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
