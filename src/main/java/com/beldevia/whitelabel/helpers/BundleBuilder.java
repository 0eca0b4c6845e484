/*
 * Collects string, int and serializable values into one Bundle through chained put calls.
 */
package com.beldevia.whitelabel.helpers;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Fluent builder for fragment and activity arguments.
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    /**
     * Returns the same Bundle the builder writes to, so any later put on this builder changes it
     * too.
     */
    public Bundle toBundle() {
        return bundle;
    }
}
