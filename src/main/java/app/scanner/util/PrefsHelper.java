package app.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store, the file "app_prefs". App.onCreate calls init; every caller,
 * including the "isPro" flag and the free-use counters, reads and writes through here.
 */
public class PrefsHelper {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
