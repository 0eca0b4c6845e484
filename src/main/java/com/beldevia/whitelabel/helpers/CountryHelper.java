/*
 * Maps country codes to display names using two parallel string-array resources, and loads flag
 * images from the app's assets by code. The arrays are read on the first call that goes through
 * init and are then kept in static fields shared by all callers. Entry i of the code array belongs
 * with entry i of the name array.
 */
package com.beldevia.whitelabel.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.beldevia.whitelabel.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CountryHelper {
    private static String[] countryCodes;
    private static String[] countryNames;

    public static String getCountryName(Context ctx, String code) {
        init(ctx);
        if (code == null) {
            return "";
        }
        // Codes are matched in upper case, so "de" and "DE" find the same entry; an unknown code
        // gives the empty string, as does null.
        code = code.toUpperCase(Locale.ROOT);
        for (int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].equals(code)) {
                return countryNames[i];
            }
        }
        return "";
    }

    public static Drawable getCountryFlag(Context ctx, String code) {
        if (code == null) {
            return null;
        }

        Drawable flag = null;
        InputStream stream = null;
        try {
            // Flag files are named by lower-case code, e.g. "US" opens flags/us.png; a missing
            // file is logged and null is returned.
            stream = ctx.getAssets().open("flags/" + code.toLowerCase(Locale.ROOT) + ".png");
            flag = Drawable.createFromStream(stream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public static String[] getCountryCodes(Context ctx) {
        init(ctx);
        return countryCodes;
    }

    public static String[] getCountryNames(Context ctx) {
        init(ctx);
        return countryNames;
    }

    public static boolean isValidCode(Context ctx, String code) {
        init(ctx);
        // A code counts as valid only if a name was found; a code whose name entry is empty is
        // also reported invalid.
        return !CountryHelper.getCountryName(ctx, code).equals("");
    }

    private static void init(Context ctx) {
        if (countryCodes != null) {
            return;
        }
        countryCodes = ctx.getResources().getStringArray(R.array.country_codes);
        countryNames = ctx.getResources().getStringArray(R.array.country_names);
    }
}
