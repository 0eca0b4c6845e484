/*
 * Restarts an activity so it is rebuilt. On API 16 to 20 it first empties the private drawable
 * cache of the activity's Resources through reflection, so the recreated views cannot reuse
 * drawable states cached before the restart. The reflected field is looked up once and kept in
 * static fields shared by every later call.
 */
package com.beldevia.whitelabel.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;

import java.lang.reflect.Field;

public class ThemeHelper {

    private static Field sDrawableCacheField;
    private static boolean sDrawableCacheFieldFetched;

    public static class ThemeState {
        private int themeId;
        private String locale;
    }

    /**
     * Returns false only for a null activity; otherwise recreate is requested and true is
     * returned, even when the cache flush failed.
     */
    public static boolean handleActivityRestart(Activity activity, ThemeState tag) {
        if (activity == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                flushPreLollipopDrawableCache(activity.getResources());
        }

        Log.i("ATTACHDETACH", "before recreate");
        activity.recreate();
        Log.i("ATTACHDETACH", "after recreate");
        return true;
    }

    /*
     * Clears the private drawable cache of the resources via reflection.
     * @return true if the cache was really flushed
     */
    @SuppressLint("DiscouragedPrivateApi") // Hack
    private static boolean flushPreLollipopDrawableCache(Resources resources) {
        if (!sDrawableCacheFieldFetched) {
            try {
                sDrawableCacheField = Resources.class.getDeclaredField("mDrawableCache");
                sDrawableCacheField.setAccessible(true);
            } catch (Exception e) {
                // field not available on this platform version
            }

            // Marked as fetched even when the lookup failed, so a missing field costs one
            // reflection attempt and every later call goes straight to returning false.
            sDrawableCacheFieldFetched = true;
        }

        if (sDrawableCacheField != null) {
            LongSparseArray<Drawable.ConstantState> cache = null;
            try {
                Object o = sDrawableCacheField.get(resources);
                // The cache is cleared only when the field holds a LongSparseArray; any other type
                // or an access error leaves it untouched and gives false.
                if (o instanceof LongSparseArray) {
                    cache = (LongSparseArray<Drawable.ConstantState>) o;
                }
            } catch (Exception e) {
                // cache not accessible
            }

            if (cache != null) {
                cache.clear();
                return true;
            }
        }

        return false;
    }
}
