// Stand-in for the Freshchat SDK (a support chat service, not served): the app's Freshchat
// account and the conversation screen's switches.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {
    public final String appId;
    public final String appKey;
    String mDomain;
    boolean mCameraCapture, mGallerySelection, mResponseExpectation;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public FreshchatConfig setDomain(String domain) {
        mDomain = domain;
        return this;
    }

    public FreshchatConfig setCameraCaptureEnabled(boolean enabled) {
        mCameraCapture = enabled;
        return this;
    }

    public FreshchatConfig setGallerySelectionEnabled(boolean enabled) {
        mGallerySelection = enabled;
        return this;
    }

    public FreshchatConfig setResponseExpectationEnabled(boolean enabled) {
        mResponseExpectation = enabled;
        return this;
    }
}
