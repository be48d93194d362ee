package shared.lib.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pesonal.adsdk.ADS_SplashActivity;

/**
 * Stand-in for the ad SDK's offline check: when the app needs a network and has none, it shows
 * the retry dialog.
 */
public class RetryRunnable implements Runnable {
    public final ADS_SplashActivity activity;
    public final Dialog dialog;

    public RetryRunnable(Context context, TextView retryButton, ADS_SplashActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (activity.needInternet && !activity.isNetworkAvailable()) {
            activity.networkAvailable = false;
            dialog.show();
        }
    }
}
