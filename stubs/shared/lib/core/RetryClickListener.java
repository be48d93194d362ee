package shared.lib.core;

import android.view.View;

import com.pesonal.adsdk.ADS_SplashActivity;

/**
 * Stand-in for the ad SDK's retry button: once a network is there, the launch check runs again.
 */
public class RetryClickListener implements View.OnClickListener {
    public final ADS_SplashActivity activity;
    public final AdCallback callback;

    public RetryClickListener(ADS_SplashActivity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (activity.isNetworkAvailable()) {
            activity.networkAvailable = true;
            callback.onReload();
        }
    }
}
