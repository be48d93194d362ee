/*
 * Keeps the last activity passed to the constructor in a static field that every caller shares.
 */
package app.media;

import android.app.Activity;

public class ActivityHolder {
    public static Activity activity;

    public ActivityHolder(Activity activity) {
        ActivityHolder.activity = activity;
    }
}
