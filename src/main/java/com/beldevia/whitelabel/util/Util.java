package com.beldevia.whitelabel.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.view.ViewCompat;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.AppActivity;
import com.beldevia.whitelabel.core.SettingsManager;
import com.beldevia.whitelabel.listeners.DialogActionListener;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.Ride;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.models.Vehicle;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import co.omise.android.models.CardBrand;

/**
 * Shared helpers: messages, the fleet colour, location, preferences, images, distances, payment
 * cards, the store page and the map marker icons.
 */
public class Util {

    /** Image sizes in KB: a photo up to minImageSize is refused, one above maxImageSize is compressed. */
    public static final int minImageSize = 10;
    public static final int maxImageSize = 2048;

    /** The longest edge, in pixels, of an image saved by saveBitmapToFile. */
    private static final int MAX_IMAGE_EDGE = 1280;
    private static final String PREF_PRIMARY_COLOR = "primary_color";
    /** The server's extra code of an invalid parking zone answer when the vehicle stands in a red (no parking) zone. */
    private static final int RED_ZONE_CODE = 2;
    private static final int RESERVED_STATE = 35;

    /** Card brands as the Omise brand names read, in the order of getCardBrandInteger (1 = visa). */
    private static final String[] CARD_BRANDS = {"visa", "mastercard", "amex", "jcb", "diners", "discover"};
    private static final int[] CARD_BRAND_DRAWABLES = {R.drawable.ic_card_visa, R.drawable.ic_card_mastercard,
            R.drawable.ic_card_amex, R.drawable.ic_card_jcb, R.drawable.ic_card_diners, R.drawable.ic_card_discover};

    private static Integer primaryColor;

    public static void showErrorSnackBar(View view, Activity activity, String message) {
        if (TextUtils.isEmpty(message)) return;
        if (view == null && activity != null) view = activity.findViewById(android.R.id.content);
        if (view == null) return;
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.error_dark_color));
        snackbar.show();
    }

    /** The colour of the user's default fleet (black until a fleet sets one), kept across launches. */
    public static int getPrimaryColor() {
        if (primaryColor == null) {
            primaryColor = App.getInstance() == null ? Color.BLACK : getData(App.getInstance(), PREF_PRIMARY_COLOR, Color.BLACK);
        }
        return primaryColor;
    }

    /** Takes "#RRGGBB" or "#AARRGGBB" (the "#" may be left out); anything else is ignored. */
    public static void setPrimaryColor(String color) {
        if (TextUtils.isEmpty(color)) return;
        try {
            primaryColor = Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (App.getInstance() != null) saveData(App.getInstance(), PREF_PRIMARY_COLOR, primaryColor);
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int convertPixelsToDp(float px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Tints the view's background, e.g. the underline of an input. */
    public static void tintView(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /** [latitude, longitude]: the location chosen in the settings, else the device's, else null. */
    public static List<Double> getCurrentLocation(Context context) {
        return currentLocation(context, false);
    }

    /** As getCurrentLocation, but reads the device location even when the app's location setting is off. */
    public static List<Double> forceGetCurrentLocation(Context context) {
        return currentLocation(context, true);
    }

    private static List<Double> currentLocation(Context context, boolean force) {
        SettingsManager settings = App.getInstance().getSettings();
        List<Double> chosen = settings.getLocation();
        if (chosen != null) return chosen;
        if (!force && !settings.isLocationEnabled()) return null;
        if (context == null) context = App.getInstance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best == null ? null : Arrays.asList(best.getLatitude(), best.getLongitude());
    }

    public static boolean isLocationServicesAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * The upper-case ISO code of the country the user is in: from the current location, else the
     * mobile network or SIM, else the device locale; null when none is known.
     */
    public static String getCurrentCountryCode(Context context) throws IOException {
        List<Double> location = getCurrentLocation(context);
        String iso = null;
        if (location != null && Geocoder.isPresent()) {
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(location.get(0), location.get(1), 1);
            if (addresses != null && !addresses.isEmpty()) iso = addresses.get(0).getCountryCode();
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TextUtils.isEmpty(iso) && telephony != null) iso = telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso) && telephony != null) iso = telephony.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(iso) ? null : iso.toUpperCase(Locale.ROOT);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveData(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveData(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void saveData(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getData(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static int getData(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static Long getLongData(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static File saveBitmapToFile(File file, Context context) throws IOException {
        return saveBitmapToFile(file, context, 80);
    }

    /**
     * Saves the image as a new JPEG of the given quality (0-100) in the cache folder, turned
     * upright by its EXIF orientation and scaled so its longest edge is at most 1280 px.
     */
    public static File saveBitmapToFile(File file, Context context, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("Not an image: " + file.getName());
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_IMAGE_EDGE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) throw new IOException("Not an image: " + file.getName());

        Matrix matrix = new Matrix();
        float scale = Math.min(1f, MAX_IMAGE_EDGE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) matrix.postRotate(90);
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) matrix.postRotate(180);
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) matrix.postRotate(270);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File out = File.createTempFile("img_", ".jpg", context.getCacheDir());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!result.compress(Bitmap.CompressFormat.JPEG, quality, stream)) throw new IOException("Can't save " + out.getName());
        }
        return out;
    }

    /** A distance given in km, in the unit of the settings (km or miles), to two decimals. */
    public static double getMeasuredDistance(double km) {
        double value = "MILE".equals(App.getInstance().getSettings().getUOM()) ? km * 0.621371 : km;
        return Math.round(value * 100) / 100.0;
    }

    public static DecimalFormat getFormater() {
        return new DecimalFormat("0.##");
    }

    public static String normaliseCardNumber(String number) {
        return number == null ? "" : number.replaceAll("\\s", "");
    }

    /** The brand the card number starts with, or null when it matches none. */
    public static CardBrand getCardBrand(String number) {
        return CardBrand.brandOf(normaliseCardNumber(number));
    }

    /** 1 to 6 for the brands the app takes (visa, mastercard, amex, jcb, diners, discover), 0 for any other. */
    public static int getCardBrandInteger(String brand) {
        if (brand == null) return 0;
        String key = brand.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        if (key.equals("americanexpress")) key = "amex";
        for (int i = 0; i < CARD_BRANDS.length; i++) {
            if (key.startsWith(CARD_BRANDS[i])) return i + 1;
        }
        return 0;
    }

    /** The brand's icon; for an unknown brand the generic card icon when withFallback, else 0 (none). */
    public static int getCardBrandDrawable(int brand, boolean withFallback) {
        if (brand > 0 && brand <= CARD_BRAND_DRAWABLES.length) return CARD_BRAND_DRAWABLES[brand - 1];
        return withFallback ? R.drawable.ic_card_unknown : 0;
    }

    public static int getCardBrandDrawable(String brand) {
        return getCardBrandDrawable(getCardBrandInteger(brand), false);
    }

    /** Opens the app's page in the store app, or on the store's web site when there is no store app. */
    public static void goPlatMarket(Context context) {
        String id = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * Tells the user the vehicle can't be parked where it is. The positive button ("continue the
     * ride") and the negative one ("end here anyway") answer with the ride's vehicle; the negative
     * one shows only when the ride's fleet allows a forced end there, with its extra charge if any.
     * {@code code} is the server's extra code: {@value #RED_ZONE_CODE} for a red (no parking) zone,
     * anything else for outside the parking zones.
     */
    public static void showInvalidParkingZoneDialog(AppActivity activity, DialogActionListener<Vehicle> listener, Ride ride, int code) {
        if (activity == null || activity.isFinishing()) return;
        Vehicle vehicle = ride == null ? null : ride.getVehicle();
        User user = App.getInstance().getUserManager().getProfile();
        Fleet fleet = ride == null || user == null ? null : user.getFleetById(ride.getFleet());
        boolean redZone = code == RED_ZONE_CODE;
        boolean canForce = fleet == null || !(fleet.isDisableForceEnd() || (redZone && fleet.isDisableForceEndInRed()));

        String message = activity.getString(redZone ? R.string.red_zone_message : R.string.invalid_parking_zone_message);
        if (canForce && fleet != null && fleet.getExtraParkingCharge() != null && fleet.getExtraParkingCharge() > 0) {
            message += "\n\n" + activity.getString(R.string.extra_parking_charge,
                    StringUtils.convertPriceDoubleToString(fleet.getExtraParkingCharge(), fleet.getCurrency()));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.invalid_parking_zone_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.continue_ride, (dialog, which) -> listener.onPositiveBtnClick(vehicle));
        if (canForce) builder.setNegativeButton(R.string.end_ride_anyway, (dialog, which) -> listener.onNegativeBtnClick(vehicle));
        builder.show();
    }

    public static Bitmap createParkingMarker(Context context) {
        return drawMarker(context, 0xFF1E6FD9, null, "P", null, -1);
    }

    /** The icon of a group of vehicles: the vehicle renderer groups more than 10. */
    public static Bitmap createGroupIcon(Context context) {
        return drawMarker(context, getPrimaryColor(), null, "10+", null, -1);
    }

    /**
     * A vehicle's icon: its type's picture on the fleet colour (grey when reserved), a battery ring
     * for a vehicle with a charger, and {@code text} as a badge.
     */
    public static Bitmap createCustomMarker(Context context, boolean haveCharger, String text, int type, int state, Number powerLevel) {
        int icon = type == 10 ? R.drawable.icon_electric_bike : type == 15 ? R.drawable.icon_electric_scooter : R.drawable.icon_bike;
        int color = state == RESERVED_STATE ? Color.GRAY : getPrimaryColor();
        float level = haveCharger && powerLevel != null ? Math.max(0, Math.min(100, powerLevel.floatValue())) : -1;
        return drawMarker(context, color, ContextCompat.getDrawable(context, icon), null, text, level);
    }

    /** A round marker: white rim, coloured disc, a white icon or label, an optional battery ring (level 0-100) and badge. */
    private static Bitmap drawMarker(Context context, int color, Drawable icon, String label, String badge, float level) {
        float d = context.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * d);
        float r = size / 2f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(color);
        canvas.drawCircle(r, r, r - 3 * d, paint);
        if (level >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * d);
            paint.setColor(level > 50 ? 0xFF43A047 : level > 10 ? 0xFFFB8C00 : 0xFFE53935);
            RectF ring = new RectF(1.5f * d, 1.5f * d, size - 1.5f * d, size - 1.5f * d);
            canvas.drawArc(ring, -90, 3.6f * level, false, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (icon != null) {
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, Color.WHITE);
            int inset = Math.round(10 * d);
            icon.setBounds(inset, inset, size - inset, size - inset);
            icon.draw(canvas);
        }
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        if (label != null) {
            paint.setTextSize((label.length() > 2 ? 12 : 18) * d);
            canvas.drawText(label, r, r - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (badge != null) {
            paint.setTextSize(9 * d);
            float br = 7 * d;
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(size - br, br, br, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(badge, size - br, br - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }
}
