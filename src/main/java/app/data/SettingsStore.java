package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's settings: isAutoPlay, isautoHide and isRepeatLooping, read from the default
 * preferences.
 */
public class SettingsStore {
    public SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
