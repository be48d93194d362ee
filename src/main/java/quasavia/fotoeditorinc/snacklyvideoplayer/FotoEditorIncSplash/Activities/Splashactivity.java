/*
 * Runs the launch screen: a start button, a privacy link, a native ad and a grid of other apps
 * built from JSON cached in preferences. onCreate notes whether the launch intent carries a data
 * URI, then checkFetchInterval either fills the grid from the cache or fetches fresh JSON on a
 * background thread; a successful fetch saves the JSON and a timestamp and runs checkFetchInterval
 * again. Tapping start asks for storage permissions on Android M and above first. openNextScreen
 * then rebuilds the video database, scans videos, and either plays the launched file or shows an
 * interstitial leading to the video list. The static lists iconUrls, appNames and appLinks carry
 * the grid data from populateMoreApps to the grid's click handler.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import shared.lib.core.AdManager;

import app.core.video.splash.adapter.MoreAppsAdapter;
import app.core.video.splash.util.ApiClient;
import app.core.video.splash.util.AppConfig;
import app.core.video.splash.util.PrefManager;

import common.format.FormatUtils;

import app.floating.model.VideoItem;
import app.media.VideoDatabase;
import app.media.VideoScanner;

import quasavia.fotoeditorinc.snacklyvideoplayer.MyApplication;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashactivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so openNextScreen can read the launch data URI after onCreate has returned.
     */
    public Intent launchIntent;
    public long timeDifference=0L;
    /**
     * Set to true only when populateMoreApps parses a non-empty data array; onBackPressed uses it
     * to decide whether to open BackActivity.
     */
    public boolean hasMoreApps=false;
    /**
     * Decides in openNextScreen between playing the launched file and going to the video list.
     */
    public boolean isOpenFromExternal = false;
    /**
     * Stays true for 2000 ms after a back press; a second press inside that window exits.
     */
    public boolean backPressedOnce = false;

    public LinearLayout bannerLayout;
    /**
     * Parallel lists: index i of each describes the same app. They are cleared and refilled
     * together, and the grid click reads appLinks by position.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public GridView moreAppsGrid;
    /**
     * Static, so it outlives this activity; onCreate empties it on every launch.
     */
    public static ArrayList<String> selectedFiles = new ArrayList<>();
    public ImageView llstart;
    public PrefManager prefManager;
    @Override
    public void onBackPressed() {
        // Inside this branch the network check makes the bracketed condition true, so hasMoreApps
        // alone decides whether BackActivity opens.
        if (isNetworkAvailable()){
            if ((!TextUtils.isEmpty(prefManager.getString("exit_json"))|| isNetworkAvailable()) && hasMoreApps)
            {
                startActivity(new Intent(this, BackActivity.class));
            }
            else{
                // A second press inside the two-second window finishes this screen and calls
                // ExitHelper.exitApp.
                if (this.backPressedOnce){
                    finish();
                    ExitHelper.exitApp();
                }
                this.backPressedOnce = true;

                // The hint appears twice, as a snackbar anchored to bannerLayout with its text
                // recoloured white and as a long toast.
                Snackbar snackbar = Snackbar.make(bannerLayout, "click BACK again to exit", Snackbar.LENGTH_SHORT);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.show();
                Toast.makeText(Splashactivity.this,"click BACK again to exit",Toast.LENGTH_LONG).show();
                // The delayed reset bounds the double-press window: presses at 0 ms and 1500 ms
                // exit, while presses at 0 ms and 2500 ms only show the hint again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        backPressedOnce=false;
                    }
                }, 2000);
            }
        }
        else
        {
            // Offline, the same double-press exit applies and BackActivity is never opened.
            if (this.backPressedOnce){
                finish();
                ExitHelper.exitApp();
            }
            this.backPressedOnce = true;
            Snackbar snackbar = Snackbar.make(bannerLayout, "click BACK again to exit", Snackbar.LENGTH_SHORT);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snackbar.show();
            Toast.makeText(Splashactivity.this,"click BACK again to exit",Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    backPressedOnce=false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        launchIntent = getIntent();
        String dataString = launchIntent.getDataString();
        // Any data string, whatever its scheme, routes openNextScreen to the player path.
        if (dataString != null) {
            isOpenFromExternal = true;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        selectedFiles.clear();

        // Assigned before checkFetchInterval, which reads and writes preferences through it.
        prefManager = PrefManager.getInstance(this);

        bannerLayout = findViewById(R.id.banner_layout);
        moreAppsGrid = findViewById(R.id.gvMoreApps);
        llstart=findViewById(R.id.llstart);
        llstart.setOnClickListener(this);
        findViewById(R.id.txt_privacy).setOnClickListener(this);
        // The banner is shown only while offline.
        if (isNetworkAvailable()){
            bannerLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            bannerLayout.setVisibility(View.VISIBLE);
        }

        // Must run after moreAppsGrid is found, because populateMoreApps sets its adapter and
        // click listener.
        checkFetchInterval();

        ViewGroup nativeContainer = findViewById(R.id.native_container);
        AdManager.getInstance(this).showNative(nativeContainer, AdManager.adTypeNative);

        // Preloads the interstitial that openNextScreen shows before opening the video list.
        AdManager.getInstance(this).loadInterstitial(this, AdManager.adTypeInterstitial);

    }

    @Override
    public void onPause() {
        // Unregisters a null receiver from the local broadcast manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(null);

        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            int[] grantResults
    ) {
        HashMap<String, Integer> perms;
        switch (requestCode) {
            // Request code 4: on grant, the banner drawable is decoded, inserted into the
            // MediaStore images, and shared through a chooser with a text line. On denial, read
            // storage is requested under code 1, which this switch has no case for.
            case 4:
                // checking whether user has granted permissions
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_TEXT, "Snackly Video Player" + " Created By :" + "https://play.google.com/store/apps/details?id=com.example.player&hl=en");
                    Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            BitmapFactory.decodeResource(getResources(), R.drawable.banner), null, null));
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(share, "Share Image using"));

                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;

            // Code 2000 is the one ensureStoragePermission uses. Both entries start as granted, so
            // a permission left out of the request because it was already granted still counts as
            // granted before the real results overwrite it.
            case 2000:
                perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);


                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Example: only READ was requested and denied, which leaves WRITE granted and
                    // READ denied, so this branch runs.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale check is true when the user denied without choosing never
                        // to be asked again. OK then repeats the request through
                        // ensureStoragePermission, and Cancel does nothing. Otherwise the toast
                        // points to settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {

                            DialogInterface.OnClickListener dialogOnCancelListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                ensureStoragePermission();
                                            }
                                        }
                                    };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Permission required for this app");
                            builder.setPositiveButton("OK", dialogOnCancelListener);
                            builder.setNegativeButton("Cancel", dialogOnCancelListener);
                            builder.create().show();

                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    public void openNextScreen() {
        // A new VideoDatabase replaces the application's on every call, before the two scanners
        // run with the application.
        MyApplication application = (MyApplication) getApplication();
        application.videoDatabase = new VideoDatabase(application);

        VideoScanner videoScanner = new VideoScanner();
        videoScanner.scanVideos(application);


        VideoScanner videoScanner2 = new VideoScanner();
        videoScanner2.filterFavorites(application);


        if(isOpenFromExternal)
        {
            VideoItem videoItem=null;
            String videoPath;
            String filepath = launchIntent.getData().toString().replace("%20", " ");
            boolean isSingleVideoFile = false;

            if (filepath.startsWith("file://")) {
                isSingleVideoFile = true;
            }
            Uri uri = Uri.parse(filepath);
            if (isSingleVideoFile) {
                videoPath = FormatUtils.getPathFromFileUri(uri);
            } else {
                videoPath = FormatUtils.getPathFromUri(this, uri);
            }

            // A null path or a null video leaves videoItem null, so no player starts, yet the
            // screen still finishes below.
            if (videoPath != null) {
                videoItem =FormatUtils.getVideoFromPath(videoPath);
            }


            if(videoItem!=null)
            {
                Intent playerIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                // The player receives the video under the "videoclass" extra.
                playerIntent.putExtra("videoclass", videoItem);
                startActivity(playerIntent);
            }

        }
        else{
            // The video list opens only from onAdClosed, so this path depends on AdManager
            // invoking that callback.
            AdManager.getInstance(this).showInterstitial(this, new AdManager.AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(Splashactivity.this, VideoListActivity.class));
                }
            }, 0, "");
        }


        // Runs right after either branch, so this screen leaves the back stack whether or not
        // anything was started.
        finish();


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llstart:
                // Below M, storage permissions are granted at install time, so no runtime check is
                // made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A false result means a request is pending; when both are granted in case
                    // 2000, nothing proceeds there, and the next screen opens on a later tap.
                    if (ensureStoragePermission()) {
                        openNextScreen();
                    }

                } else {
                    openNextScreen();
                }
                break;
            case R.id.txt_privacy:
                startActivity(new Intent(this, WebActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Collects each storage permission that is not yet granted and requests them together under
     * code 2000, returning false; it returns true only when both are already held. Example: write
     * granted, read denied, so only READ is requested.
     */
    public final boolean ensureStoragePermission() {

        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // if permission denied
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Request permission if not granted
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    2000);
            return false;
        }
        return true;
    }

    public boolean isNetworkAvailable() {
        // A network that is still connecting counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network at all also counts as unavailable.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Whole hours between now and the saved fetch time; 0 when the saved time can't be read.
     */
    public int hoursSinceFetch=0;
    // Uses the cached splash data when it is less than 6 hours old or when offline.
    public final void checkFetchInterval() {
        final Calendar c = Calendar.getInstance();
        // Must match the pattern fetchSplashData uses when it saves the timestamp; formatting now
        // in the same pattern drops milliseconds before the subtraction.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        String savedDate=prefManager.getString("time_of_get_app_splash");
        try {
            Date d1 = df.parse(formattedDate);
            // A saved value that does not parse in this pattern lands in the catch, which sets 0
            // hours and so takes the cached path.
            Date d2 = df.parse(savedDate);
            long difference = d1.getTime() - d2.getTime();
            this.timeDifference=difference;
            // Integer division truncates: 5 h 59 min gives 5 and uses the cache, while 6 h 0 min
            // gives 6 and fetches. A negative gap, with the clock set back, also fetches when
            // online.
            this.hoursSinceFetch = (int) (timeDifference / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            this.hoursSinceFetch = 0;
        }

        // && binds before ||, so the test is (0 ≤ hours < 6) or offline; for example, 8 hours
        // while offline still uses the cache.
        if (hoursSinceFetch >= 0 && hoursSinceFetch < 6 || !isNetworkAvailable()) {
            populateMoreApps();
        } else {
            fetchSplashData();
        }
    }

    /**
     * Set after a successful fetch so that an empty data array in fresh JSON does not start yet
     * another fetch.
     */
    public boolean splashFetched = false;
    public final void fetchSplashData() {
        // The request runs off the main thread. onSuccess saves the response and the current time,
        // then re-runs checkFetchInterval, which now sees about 0 hours and populates the grid.
        // onFailure does nothing, so the grid keeps whatever it had.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.fetch("", "splash_7/1787", false, new ApiClient.ApiCallback() {

                    @Override
                    public void onSuccess(final int statusCode, final String response) {
                        splashFetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);
                        prefManager.putString("splash1_json", response);

                        final Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String formattedDate = df.format(c.getTime());

                        // Saved in the pattern that checkFetchInterval parses.
                        prefManager.putString("time_of_get_app_splash", formattedDate);

                        checkFetchInterval();
                    }

                    @Override
                    public void onFailure(final int code, final String response) {
                    }
                });
            }
        });

        thread.start();
    }

    public final void populateMoreApps() {

        // With no cached JSON, a fetch starts and the grid stays empty until it succeeds.
        String json = prefManager.getString("splash1_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.optString("ac_link") != null) {
                    if (!TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        String acLink=jsonObject.optString("ac_link");
                    }
                }
                // The privacy link goes to AppConfig.privacyLink, which WebActivity loads.
                if (jsonObject.optString("privacy_link") != null) {
                    if (!TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        AppConfig.privacyLink = jsonObject.optString("privacy_link");
                        Log.e("privacy", jsonObject.optString("privacy_link"));
                    }
                }

                // getJSONArray throws if "data" is missing; the catch below leaves the lists as
                // they were.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array triggers at most one fetch per activity, guarded by
                // splashFetched.
                if (jsonArray.length() != 0) {
                    hasMoreApps = true;
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject childJSONObject = jsonArray.getJSONObject(i);
                        // getString throws on a missing key, leaving the lists with only the
                        // entries before it and skipping the adapter.
                        String name = childJSONObject.getString("application_name");
                        String appLink = childJSONObject.getString("application_link");
                        String iconName = childJSONObject.getString("icon");

                        System.out.println("photo_name -" + name);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + iconName);

                        // Only the icon's file name comes from the JSON; it is appended to a fixed
                        // base address.
                        iconUrls.add("http://moreapps.example/images/" + iconName);
                        appNames.add(name);
                        appLinks.add(appLink);
                    }

                    final MoreAppsAdapter adapter = new MoreAppsAdapter(Splashactivity.this, appLinks, iconUrls, appNames);
                    // populateMoreApps can run on the fetch thread through onSuccess, so the
                    // adapter is set on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });

                } else {
                    if (!splashFetched) {
                        fetchSplashData();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchSplashData();
        }

        // Set on every call, replacing the previous listener, even when parsing failed. A tap
        // opens appLinks at that position with ACTION_VIEW, and a toast shows when no app handles
        // it.
        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            Splashactivity.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
