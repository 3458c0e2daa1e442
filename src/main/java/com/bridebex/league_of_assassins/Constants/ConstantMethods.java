package com.bridebex.league_of_assassins.Constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridebex.league_of_assassins.R;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

/**
 * Helpers shared by the screens: preferences, input checks, fonts, snackbars, distances, the
 * strength battery, JSON mapping and version checks. All preferences live in the default
 * SharedPreferences file of the app.
 */
public class ConstantMethods {

    private static final double EARTH_RADIUS_METRES = 6371000.0;
    private static ObjectMapper mapper;

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setPreferenceBoolean(Context context, boolean value, String key) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPreferenceBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setPreferenceString(Context context, String value, String key) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** Returns "" when the key is not set. */
    public static String getPreferenceString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setPreferenceInt(Context context, int value, String key) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreferenceInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setPreferenceLong(Context context, long value, String key) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getPreferenceLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    /** SharedPreferences hold no double, so the value is kept as a float. */
    public static void setPreferenceDouble(Context context, float value, String key) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static float getPreferenceDouble(Context context, String key) {
        return getPreferences(context).getFloat(key, 0f);
    }

    /** Stores the object as Gson JSON. */
    public static void setPreferenceObject(Context context, Object value, String key) {
        getPreferences(context).edit().putString(key, new Gson().toJson(value)).apply();
    }

    /** Returns the stored JSON, or null when the key is not set. */
    public static String getPreferenceObject(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void removePreference(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static String validateString(String value) {
        return value == null ? "" : value;
    }

    /** Returns 0 for null or a value that is not a number; a decimal is cut to its whole part. */
    public static int validateInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return (int) validateDouble(value);
        }
    }

    /** Returns 0 for null or a value that is not a number. */
    public static double validateDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Loads a font file from the app's assets, e.g. "Roboto-Bold.ttf". */
    public static Typeface setCustomFont(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }

    public static void showSnackBar(View view, String text, int textColor, Typeface typeface) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(textColor);
            textView.setTypeface(typeface);
        }
        snackbar.show();
    }

    /** Great-circle distance in metres between two points given in degrees (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Shows the strength (0..100) in the battery ProgressBar found inside the given view. */
    public static void setBattery(int strength, Context context, View view) {
        if (view == null) {
            return;
        }
        ProgressBar battery = (ProgressBar) view.findViewById(R.id.progress_battery);
        if (battery != null) {
            battery.setMax(100);
            battery.setProgress(Math.max(0, Math.min(100, strength)));
        }
    }

    /** A Jackson mapper that reads and writes fields only, under their Java names, as Gson does. */
    public static synchronized ObjectMapper getMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
            mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper;
    }

    /** The versionName of the installed app, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            return validateString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when latest is newer than current. Dot-separated parts are compared as numbers; a
     * missing or non-numeric part counts as 0.
     */
    public static boolean compareVersion(String current, String latest) {
        String[] currentParts = validateString(current).split("\\.");
        String[] latestParts = validateString(latest).split("\\.");
        int length = Math.max(currentParts.length, latestParts.length);
        for (int i = 0; i < length; i++) {
            long currentPart = i < currentParts.length ? versionPart(currentParts[i]) : 0;
            long latestPart = i < latestParts.length ? versionPart(latestParts[i]) : 0;
            if (latestPart != currentPart) {
                return latestPart > currentPart;
            }
        }
        return false;
    }

    private static long versionPart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The weapons by their server ids: 1 sniper rifle, 2 plasma grenade, 3 plastic explosive, 4 drone. */
    public enum SelectWeapon {
        Sniper_rifle, Plasma_Grenade, Plastic_Explosive, Drone;

        /**
         * An unknown id gives Sniper_rifle: the practice level stores no weapon id, yet its attack
         * uses the sniper rifle and is read back through this method.
         */
        public static SelectWeapon getWeapon(int id) {
            switch (id) {
                case 2:
                    return Plasma_Grenade;
                case 3:
                    return Plastic_Explosive;
                case 4:
                    return Drone;
                default:
                    return Sniper_rifle;
            }
        }
    }
}
