/*
 * A launch screen built on ADS_SplashActivity. On the first online launch it starts a one-time
 * ServerCheckTask. It then loads an interstitial and builds a POST URL from a key resolved by
 * KeyHelper, the package name, a hash of the signing certificate and a day-visit code. It sends
 * this through its own Volley queue, which onDestroy stops. The response, error and retry
 * listeners get the AdCallback and choose its method: update or install dialogs, restarting this
 * screen, or an interstitial followed by Splashactivity. networkAvailable, needInternet,
 * retryHandler, retryRunnable and apiUrl are not declared here, so they are fields of
 * ADS_SplashActivity.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pesonal.adsdk.ADS_SplashActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import shared.lib.core.AdCallback;
import shared.lib.core.AdManager;
import shared.lib.core.KeyHelper;
import shared.lib.core.ErrorListener;
import shared.lib.core.ResponseListener;
import shared.lib.core.RetryClickListener;
import shared.lib.core.RetryRunnable;

import app.video.player.promo.ui.InstallClickListener;
import app.video.player.promo.data.ServerCheckTask;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SplashScreen extends ADS_SplashActivity {
    public SharedPreferences appPrefs;
    /**
     * The "gm" flag: empty on a first launch, "0" until the server check has run once, then "1".
     */
    public String gmStatus;
    public static SharedPreferences.Editor pendingEditor;
    public RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        String appName = getString(R.string.app_name);
        appPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmStatus = appPrefs.getString("gm", "");

        // commit writes synchronously, so the read just below already sees "0".
        if (gmStatus.equals("")) {
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmStatus = appPrefs.getString("gm", "");
        }
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        boolean isConnected = (netInfo != null && netInfo.isConnectedOrConnecting());
        if (isConnected) {
            try {
                if (gmStatus.equals("0")) {
                    new ServerCheckTask(getApplicationContext())
                            .execute(appName);
                    // The flag becomes "1" as soon as the task is started, not when it ends. The
                    // task is not run again by this code, whatever its result.
                    pendingEditor = appPrefs.edit();
                    pendingEditor.putString("gm", "1");
                    pendingEditor.commit();
                }
            } catch (Exception ex) {
            }
        }
        AdManager.getInstance(this).loadInterstitial(this, AdManager.adTypeInterstitial);
        PackageManager manager = getPackageManager();
        int versionCode;
        try {
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives version 0, which is still passed to ResponseListener.
            versionCode = 0;
        }

        // The callback is handed to the response, error and retry listeners, which decide which of
        // its methods runs.
        AdCallback adCallback = new AdCallback() {
            // A dialog that can't be dismissed, with only an update button. The description is
            // hidden, and the button passes the URL to InstallClickListener.
            public void onUpdate(String url) {
                Log.e("my_log", "onUpdate: " + url);
                final Dialog d;
                d = new Dialog(SplashScreen.this);
                d.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.installnewappdialog, null);
                d.setContentView(dialogLayout);

                TextView update = dialogLayout.findViewById(R.id.update);
                TextView txt_title = dialogLayout.findViewById(R.id.txt_title);
                TextView txt_decription = dialogLayout.findViewById(R.id.txt_decription);
                update.setText("Update Now");
                txt_title.setText("Update our new app now and enjoy");
                txt_decription.setText("");
                txt_decription.setVisibility(View.GONE);
                update.setOnClickListener(new InstallClickListener(SplashScreen.this, url));


                // The window's size and background are set after show. The dialog fills the width,
                // wraps its content's height, and has a transparent background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    d.create();

                }
                d.show();
                Window window = d.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

            // Uses the same layout as onUpdate, but with install wording and a visible
            // description.
            public void onRedirect(String url) {
                Log.e("my_log", "onRedirect: " + url);
                final Dialog d;
                d = new Dialog(SplashScreen.this);
                d.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.installnewappdialog, null);
                d.setContentView(dialogLayout);

                TextView update = dialogLayout.findViewById(R.id.update);
                TextView txt_title = dialogLayout.findViewById(R.id.txt_title);
                TextView txt_decription = dialogLayout.findViewById(R.id.txt_decription);
                update.setText("Install Now");
                txt_title.setText("Install our new app now and enjoy");
                txt_decription.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");
                update.setOnClickListener(new InstallClickListener(SplashScreen.this, url));


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    d.create();

                }
                d.show();
                Window window = d.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

            @Override
            public void onReady() {
                // Waits 5000 ms, then shows the interstitial. Splashactivity opens only when the
                // ad reports it closed, and this screen finishes then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance(SplashScreen.this).showInterstitial(
                                SplashScreen.this, new AdManager.AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                          Intent intent1 = new Intent(SplashScreen.this, Splashactivity.class);
                                        startActivity(intent1);
                                        finish();
                                    }
                                }, 0, "Admob");
                    }
                }, 5000);

            }

            @Override
            public void onReload() {
                // Starts a new copy of this screen and finishes the current one, so onCreate runs
                // again from scratch.
                Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
                startActivity(intent);
                finish();
            }

        };


        // The retry dialog can't be cancelled. It is shared by RetryRunnable, the retry click and
        // both Volley listeners.
        final Dialog d;
        d = new Dialog(SplashScreen.this);
        d.setCancelable(false);
        String signatureHash = null;
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.retry_layout, null);
        d.setContentView(dialogLayout);
        TextView retryButton = (TextView) dialogLayout.findViewById(R.id.retry_buttton);

        boolean isNetwork = isNetworkAvailable();
        // With no network, the inherited networkAvailable flag is cleared before the dialog is
        // shown.
        if (!isNetwork) {
            networkAvailable = false;
            d.show();
        }


        SharedPreferences pref = getSharedPreferences("ad_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        // Reads the stored setting from "ad_pref" and keeps the current value when none is stored.
        needInternet = pref.getBoolean("need_internet", needInternet);
        d.dismiss();
        retryHandler = new Handler();
        // The retry check first runs one second later. It gets the retry button and the dialog.
        retryRunnable = new RetryRunnable(this, retryButton, this, d);
        retryHandler.postDelayed(retryRunnable, 1000);
        retryButton.setOnClickListener(new RetryClickListener(this, adCallback));


        // AdManager shares the package-named preferences file that appPrefs also uses.
        AdManager.prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The date is taken in one fixed time zone, so "same day" doesn't depend on the device's
        // own zone.
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        Calendar myCalender = Calendar.getInstance();
        myCalender.setTimeZone(tz);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        String date = sdf.format(myCalender.getTime());

        String firstTime = AdManager.prefs.getString("firsttime", "true");
        SharedPreferences.Editor dateEditor = AdManager.prefs.edit();
        int ret;

        // Picks one of three codes. The first launch ever stores the date and clears "firsttime".
        // A later launch on a new date stores that date and takes the second code. Another launch
        // on the same date takes the third.
        if (firstTime.equals("true")) {
            dateEditor.putString("date", date).apply();
            dateEditor.putString("firsttime", "false").apply();
            ret = 13421;

        } else {
            if (!date.equals(AdManager.prefs.getString("date", ""))) {
                dateEditor.putString("date", date).apply();
                ret = 26894;

            } else {
                ret = 87332;

            }


        }

        try {
            String encodedUrl = "ECC1CDF129DDA7E29DFA3C5310AD90980053869CF9393716538C2E68D6E59105239179F86B4355B92EA337A263FDE827";
            // If the key can't be resolved, apiUrl keeps its inherited value, and the query
            // parameters are still appended.
            apiUrl = KeyHelper.getKey(encodedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiUrl = apiUrl + "?PHSUGSG6783019KG=" + getPackageName();
        StringBuilder urlBuilder = new StringBuilder(apiUrl);

        urlBuilder.append("&AFHJNTGDGD563200K=");
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            final byte[] sig;
            // Takes a SHA-1 digest of the first signing certificate and Base64-encodes it without
            // line breaks. '+' becomes '*' because a literal '+' in a query string is commonly
            // read as a space.
            if (packageInfo.signatures.length > 0) {

                final Signature signature = packageInfo.signatures[0];
                final MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sig = md.digest();
                String encodedString = Base64.encodeToString(sig,
                        Base64.NO_WRAP);
                signatureHash = encodedString.replace("+", "*");


            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        // If hashing failed, signatureHash is still null, and StringBuilder appends the text
        // "null".
        urlBuilder.append(signatureHash);
        apiUrl = urlBuilder.toString();
        urlBuilder = new StringBuilder(apiUrl);
        urlBuilder.append("&DTNHGNH7843DFGHBSA=");
        urlBuilder.append(ret);
        urlBuilder.append("&DBMNBXRY4500991G=");
        urlBuilder.append("TRSOFTAG82382I");
        apiUrl = urlBuilder.toString();
        HurlStack httpStack = new HurlStack();
        BasicNetwork network = new BasicNetwork(httpStack);
        // Responses are cached on disk under a "volley" folder in the app's cache directory.
        File file = new File(getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(file);

        queue = new RequestQueue(cache, network);
        // Stops any running dispatchers, then starts the cache and network dispatchers
        queue.start();
        // A POST with no JSON body. The success listener gets the "ad_pref" editor, the retry
        // dialog and button, the callback and the version code. The error listener gets the
        // dialog, the button and the callback.
        Request request = new JsonObjectRequest(Request.Method.POST, apiUrl, null, new ResponseListener(this, editor, d, retryButton, this, adCallback, versionCode), new ErrorListener(this, d, retryButton, this, adCallback));
        // Adds the request to the queue
        queue.add(request);
    }

    /**
     * Stops the queue's cache and network dispatchers, which would otherwise outlive this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.stop();
    }


}
