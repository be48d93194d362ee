package com.pesonal.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the ad SDK's base splash activity, which can't be had here: only the members the
 * app uses. apiUrl starts as the system property "adsdk.server", the address of the ad server that
 * runs and tests point at this machine.
 */
public class ADS_SplashActivity extends AppCompatActivity {
    public boolean networkAvailable = true;
    public boolean needInternet = true;
    public Handler retryHandler;
    public Runnable retryRunnable;
    public String apiUrl = System.getProperty("adsdk.server");

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
