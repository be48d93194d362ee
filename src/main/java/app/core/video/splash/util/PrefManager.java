package app.core.video.splash.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The more-apps cache: the splash and exit JSON and the times they were fetched.
 */
public class PrefManager {
    public SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("more_apps", Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    /**
     * "" when the key was never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
