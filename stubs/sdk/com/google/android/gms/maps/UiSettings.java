// Stand-in for the Google Maps SDK (needs the Play services host): the map's control and gesture
// switches, kept so a test can read them.
package com.google.android.gms.maps;

import java.util.HashMap;
import java.util.Map;

public final class UiSettings {
    private final Map<String, Boolean> mEnabled = new HashMap<>();

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mEnabled.put("compass", enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mEnabled.put("myLocationButton", enabled);
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mEnabled.put("scrollGestures", enabled);
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mEnabled.put("zoomGestures", enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mEnabled.put("tiltGestures", enabled);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mEnabled.put("rotateGestures", enabled);
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mEnabled.put("mapToolbar", enabled);
    }

    /** Test hook: a switch by the name its setter carries ("compass", "myLocationButton", ...); all start on. */
    public boolean isEnabled(String name) {
        Boolean enabled = mEnabled.get(name);
        return enabled == null || enabled;
    }
}
