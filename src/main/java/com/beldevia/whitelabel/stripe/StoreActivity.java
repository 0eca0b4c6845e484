/*
 * Activity holding Stripe payment-session setup. It has a config built from the builder's
 * defaults, a shipping validator that accepts only US addresses, and a factory offering two fixed
 * shipping methods.
 */
package com.beldevia.whitelabel.stripe;

import androidx.appcompat.app.AppCompatActivity;

import com.stripe.android.PaymentSessionConfig;
import com.stripe.android.model.Address;
import com.stripe.android.model.ShippingInformation;
import com.stripe.android.model.ShippingMethod;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StoreActivity extends AppCompatActivity {


    private PaymentSessionConfig createPaymentSessionConfig() {
        final PaymentSessionConfig.Builder builder = new PaymentSessionConfig.Builder();

        return builder.build();
    }

    private static class AppShippingInformationValidator implements PaymentSessionConfig.ShippingInformationValidator {
        @Override
        public boolean isValid(ShippingInformation shippingInformation) {
            final Address address = shippingInformation.getAddress();
            // Locale.US.getCountry() is the ISO code "US". An address with country "CA", or no
            // address at all, fails validation.
            return address != null && Locale.US.getCountry().equals(address.getCountry());
        }

        @Override
        public String getErrorMessage(ShippingInformation shippingInformation) {
            return "A US address is required";
        }
    }


    private static class AppShippingMethodsFactory implements PaymentSessionConfig.ShippingMethodsFactory {
        @Override
        public List<ShippingMethod> create(ShippingInformation shippingInformation) {
            // Amounts are in the currency's smallest unit, so 0 is free ground shipping and 599 is
            // $5.99. Arrays.asList returns a fixed-size list.
            return Arrays.asList(
                    new ShippingMethod("UPS Ground", "ups-ground",
                            0, "USD", "Arrives in 3-5 days"),
                    new ShippingMethod("FedEx", "fedex",
                            599, "USD", "Arrives tomorrow")
            );
        }
    }
}
