// Stand-in for the Google Maps SDK (needs the Play services host): one element of a stroke
// pattern (Dash, Dot or Gap).
package com.google.android.gms.maps.model;

public abstract class PatternItem {
}
