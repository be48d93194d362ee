package shared.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's ad manager, an ad service that isn't rebuilt here: there is never an
 * ad to load or show, so a shown interstitial closes at once and a native ad leaves its container
 * empty.
 */
public class AdManager {
    public static final int adTypeInterstitial = 1;
    public static final int adTypeNative = 2;
    public static SharedPreferences prefs;
    private static final AdManager instance = new AdManager();

    public interface AdListener {
        void onAdClosed();
    }

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void loadInterstitial(Activity activity, int adType) {
    }

    public void showInterstitial(Activity activity, AdListener listener, int count, String network) {
        listener.onAdClosed();
    }

    public void showNative(ViewGroup container, int adType) {
    }
}
