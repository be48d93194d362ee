/*
 * Lists other apps in a grid from JSON cached in PrefManager, and on back press shows a dialog
 * with a native ad in place of closing. onCreate sets up the store and grid, then
 * checkExitInterval picks the path. If the cache is six or more hours old and a network is up,
 * fetchExitData downloads fresh JSON on a worker thread. It saves the JSON and a timestamp, then
 * calls checkExitInterval again, which now sees an age of 0 hours and goes to loadMoreApps.
 * loadMoreApps fills the three static lists in matching order, so a grid position maps to the same
 * index in appLinks.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import shared.lib.core.AdManager;

import app.core.video.splash.adapter.MoreAppsAdapter;
import app.core.video.splash.util.ApiClient;
import app.core.video.splash.util.PrefManager;
import app.video.player.promo.ui.NoClickListener;
import app.video.player.promo.ui.YesClickListener;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {
    public GridView moreAppsGrid;
    /**
     * Static, so the lists live as long as the process and are shared by every instance.
     * loadMoreApps clears all three before refilling them.
     */
    public static ArrayList<String> imageUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    public Dialog exitDialog;
    public PrefManager preferenceStore;
    /**
     * Set only by a successful fetch. It stops loadMoreApps from fetching again when the cache is
     * empty or has no entries, which would otherwise loop fetch, check, load, fetch.
     */
    public boolean exitFetched = false;
    /**
     * Whole hours since the last saved fetch, truncated by integer division. It is 0 when the
     * saved time can't be parsed.
     */
    public int hoursSinceExit = 0;


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back opens this dialog instead of closing the
        // screen. The dialog can't be cancelled, so only the yes and no buttons close it.
        exitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.customdailog2);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup nativeContainer = exitDialog.findViewById(R.id.native_container);
        // The native ad is drawn inside the dialog's container before the dialog is shown.
        AdManager.getInstance(this).showNative(nativeContainer, AdManager.adTypeNative);
        TextView dialogText = exitDialog.findViewById(R.id.txt_dia);
        ImageView btn_no = exitDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new NoClickListener(this));
        exitDialog.findViewById(R.id.btn_yes).setOnClickListener(new YesClickListener(this));
        exitDialog.show();
    }

    public final void checkExitInterval() {
        Calendar cal = Calendar.getInstance();
        // The same pattern is used to write the timestamp in fetchExitData, so a saved value can
        // be parsed back here.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String presentTime = sdf2.format(cal.getTime());
        String savedTime = preferenceStore.getString("time_of_get_app_EXIT");

        try {
            Date cDate = sdf2.parse(presentTime);
            // A missing or malformed saved time makes this throw. The catch sets the age to 0, so
            // no fetch starts here, but loadMoreApps still fetches when the cache is empty.
            Date oldDate = sdf2.parse(savedTime);
            long diff = cDate.getTime() - oldDate.getTime();
            hoursSinceExit = (int) (diff / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceExit = 0;
        }

        boolean fetch = false;
        // A negative age, such as a saved time later than the device clock, also forces a refresh.
        // For example, saved at 10:00 and now 17:30 gives 7 hours, which fetches; 15:59 gives 5,
        // which uses the cache.
        if (hoursSinceExit < 0 || hoursSinceExit >= 6) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            fetch = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }

        if (fetch) {
            fetchExitData();
        } else {
            loadMoreApps();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_back);
        AdManager.getInstance(this).loadInterstitial(this, AdManager.adTypeInterstitial);
        preferenceStore = PrefManager.getInstance(this);
        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        checkExitInterval();
    }

    /**
     * The request runs on a new thread, and the callback thread is up to ApiClient. For that reason
     * loadMoreApps posts setAdapter to the UI thread.
     */
    public final void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "exit_7/1787";
                ApiClient.fetch("", url, false, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(int code, String response) {
                        // Setting the flag first keeps the following checkExitInterval to
                        // loadMoreApps from starting yet another fetch.
                        exitFetched = true;
                        System.out.println("Response-"+response);
                        System.out.println("Code-"+code);
                        // The JSON is stored before the timestamp. The checkExitInterval call
                        // below reads both.
                        preferenceStore.putString("exit_json", response);
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String dateFetched = sdf1.format(cal.getTime());
                        preferenceStore.putString("time_of_get_app_EXIT", dateFetched);
                        checkExitInterval();
                    }

                    // On failure the cache and timestamp stay as they were, and nothing here
                    // retries.
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                    }

                });
            }
        }).start();

    }

    public final void loadMoreApps() {
        String savedJson = preferenceStore.getString("exit_json");
        if (!TextUtils.isEmpty(savedJson)) {
            try {
                JSONObject rootObject = new JSONObject(savedJson);
                JSONArray exitsArray = rootObject.getJSONArray("data");
                // If "data" is empty, the old list contents are kept and one fetch is tried,
                // unless a fetch already succeeded.
                if (exitsArray.length() > 0) {
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < exitsArray.length(); i++) {
                        JSONObject jsonexit = exitsArray.getJSONObject(i);
                        String appName = jsonexit.getString("application_name");
                        String appLink = jsonexit.getString("application_link");
                        String iconName = jsonexit.getString("icon");
                        System.out.println("photo_name -"+appName);
                        System.out.println("photo_link -"+appLink);
                        System.out.println("photo_icon -"+iconName);
                        // Only the icon file name comes from the JSON. It is appended to a fixed
                        // image base URL.
                        imageUrls.add("http://apps.example/images/" + iconName);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }
                    // The adapter gets the links, images and names, filled in the same index
                    // order.
                    final MoreAppsAdapter adapter = new MoreAppsAdapter(this, appLinks, imageUrls, appNames);
                    // This method can run on the fetch thread through the callback, so the adapter
                    // is set on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });
                } else {
                    if (!exitFetched) {
                        fetchExitData();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!exitFetched) {
            // Nothing cached fetches too, unless a fetch already succeeded here.
            fetchExitData();
        }
        // Registered on every call, whether or not data loaded. The clicked position indexes
        // appLinks directly.
        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app can open the link's URI.
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
