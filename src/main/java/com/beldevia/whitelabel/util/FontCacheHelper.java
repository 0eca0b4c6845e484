/*
 * Loads Typeface objects from the app's assets and caches them in one lazily created shared
 * instance. Both getAppFont and getFeatureFont prefix the file name with "fonts/" and delegate to
 * getFontByPath. getFontByPath keys its map by the full asset path, so each path is loaded at most
 * once. getFontName does the reverse lookup over the same map. The static getFontPath maps a style
 * word to a bare file name, which callers still pass through getAppFont to get a loadable path.
 */
package com.beldevia.whitelabel.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCacheHelper {

    public static final String DEFAULT_FONT_NAME = "SFProText-Regular.ttf";

    private static final String APP_FONT_PATH = "fonts/";
    private static final String FEATURE_FONT_PATH = "fonts/";

    private static FontCacheHelper fontCacheHelper;

    public static FontCacheHelper getInstance() {
        if (fontCacheHelper == null) {
            fontCacheHelper = new FontCacheHelper();
        }
        return fontCacheHelper;
    }

    private final Map<String, Typeface> fontMap = new HashMap<>();

    public Typeface getAppFont(Context context, String font) {
        return getFontByPath(context, getAppFontFilePath(font));
    }

    public Typeface getFeatureFont(Context context, String font) {
        return getFontByPath(context, getFeatureFontFilePath(font));
    }

    public Typeface getFontByPath(Context context, String fontPath) {
        // A cached path, including one cached with the DEFAULT fallback, returns the same Typeface
        // object without touching the assets again.
        if (fontMap.containsKey(fontPath)) {
            return fontMap.get(fontPath);
        } else {
            Typeface font;
            // An empty path gets Typeface.DEFAULT with no asset lookup; getAppFont and
            // getFeatureFont never produce an empty path because of their "fonts/" prefix.
            if (fontPath.isEmpty()) {
                font = Typeface.DEFAULT;
            } else {
                font = Typeface.createFromAsset(context.getAssets(), fontPath);
                if (font == null) {
                    font = Typeface.DEFAULT;
                }
            }
            // The fallback DEFAULT is cached too, so a path that once failed keeps returning
            // DEFAULT.
            fontMap.put(fontPath, font);
            return font;
        }
    }

    private String getAppFontFilePath(String font) {
        return APP_FONT_PATH + font;
    }

    private String getFeatureFontFilePath(String font) {
        return FEATURE_FONT_PATH + font;
    }

    public String getDefaultFontFilePath() {
        return getAppFontFilePath(DEFAULT_FONT_NAME);
    }

    /**
     * Linear scan of the cache comparing with equals. When several paths fell back to DEFAULT, the
     * key returned depends on HashMap iteration order. A typeface that was never cached gives "".
     */
    public String getFontName (Typeface typeface) {
        for (Map.Entry<String, Typeface> entry : fontMap.entrySet()){
            if (entry.getValue().equals(typeface)){
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Matching ignores case, so "BOLD" gives "SFProText-Bold.ttf". Null, "medium"-less or unknown
     * values such as "light" give the regular font name.
     */
    public static String getFontPath (String type) {
        if (type == null) {
            return DEFAULT_FONT_NAME;
        }
        if (type.equalsIgnoreCase("bold")) {
            return "SFProText-Bold.ttf";
        }
        else if (type.equalsIgnoreCase("medium")) {
            return "SFProText-Medium.ttf";
        }
        else return DEFAULT_FONT_NAME;
    }
}
