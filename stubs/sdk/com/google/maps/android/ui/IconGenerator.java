// Stand-in for the Google Maps utility add-on's marker icon maker (its maps need the Play services
// host); the app only constructs it.
package com.google.maps.android.ui;

import android.content.Context;

public class IconGenerator {
    public IconGenerator(Context context) {
    }
}
