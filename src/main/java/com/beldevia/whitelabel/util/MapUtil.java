package com.beldevia.whitelabel.util;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;

import java.util.Arrays;
import java.util.List;

public class    MapUtil {

    private static final int PATTERN_DASH_LENGTH_PX = 20;
    private static final int PATTERN_GAP_LENGTH_PX = 20;
    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final PatternItem DOT = new Dot();
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    // Create a stroke pattern of a gap followed by a dash.
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA =
            Arrays.asList(GAP, DASH);
    // Create a stroke pattern of a dot followed by a gap, a dash, and another gap.
    private static final List<PatternItem> PATTERN_POLYGON_BETA =
            Arrays.asList(DOT, GAP, DASH, GAP);
    private static final int POLYGON_STROKE_WIDTH_PX = 2;

    /**
     * Styles the polygon with a solid opaque stroke and a translucent fill.
     * @param polygon The polygon object that needs styling.
     */
    public static void stylePolygon(Polygon polygon, int strokeColor, int fillColor) {
        // A null pattern draws a solid stroke.
        polygon.setStrokePattern(null);
        polygon.setStrokeWidth(POLYGON_STROKE_WIDTH_PX);
        // Alpha is forced to 255, so any alpha in the given color is ignored.
        polygon.setStrokeColor(ColorUtils.setAlphaComponent(strokeColor, 255));
        // Alpha 51 of 255 is a 20% opaque fill.
        polygon.setFillColor(ColorUtils.setAlphaComponent(fillColor, 51));
    }
}
