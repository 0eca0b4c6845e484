/*
 * Stripe ephemeral key provider whose createEphemeralKey puts the API version requested by the
 * Stripe SDK into a parameter map under api_version.
 */
package com.beldevia.whitelabel.stripe;

import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

import java.util.HashMap;

public class ExampleEphemeralKeyProvider implements EphemeralKeyProvider {

    @Override
    public void createEphemeralKey(String apiVersion,
                                   final EphemeralKeyUpdateListener keyUpdateListener) {
        final HashMap<String, String> apiParamMap = new HashMap<>();
        apiParamMap.put("api_version", apiVersion);
    }
}
