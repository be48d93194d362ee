package quasavia.fotoeditorinc.snacklyvideoplayer;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.floating.model.VideoItem;
import app.media.VideoDatabase;
import app.media.VideoScanner;

import common.format.FormatUtils;

import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry screen. Tapping llstart gets storage access, then opens either the player for the file
 * this activity was launched with, or the video list.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set only by the tap, so a grant arriving later in onRequestPermissionsResult moves on only
     * if the user already asked to start.
     */
    public boolean pendingStart = false;

    public static final int defaultIndex = 0;


    public boolean hasDataUri = false;
    public Intent launchIntent;
    public ImageView llstart;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash2);
        launchIntent = getIntent();
        // Any data string, such as a file opened from another app, sends launchNextScreen to the
        // player instead of the list.
        if (launchIntent.getDataString() != null) {
            hasDataUri = true;
        }

        // 1024 is the fullscreen window flag, the same one SplashScreen sets by name.
        getWindow().setFlags(1024, 1024);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        llstart =  findViewById(R.id.llstart);
        llstart.setOnClickListener(this);


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        // 2000 matches the request code passed in checkStoragePermissions.
        if (i == 2000) {
            HashMap hashMap = new HashMap();
            // Both default to 0, which means granted. checkStoragePermissions asks only for
            // missing permissions, so one already held is absent from the result and still counts
            // as granted.
            hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(0));
            hashMap.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(0));
            // An empty result means the request was interrupted. Nothing happens and the user has
            // to tap again.
            if (grantResults.length > 0) {
                for (int i2 = 0; i2 < permissions.length; i2++) {
                    hashMap.put(permissions[i2], Integer.valueOf(grantResults[i2]));
                }
                if (((Integer) hashMap.get("android.permission.WRITE_EXTERNAL_STORAGE")).intValue() == 0 && ((Integer) hashMap.get("android.permission.READ_EXTERNAL_STORAGE")).intValue() == 0) {
                    if (pendingStart) {
                        launchNextScreen();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // -1 is DialogInterface.BUTTON_POSITIVE, so only the positive choice
                            // asks again. The other choice just closes the dialog.
                            if (i == -1) {
                                HomeActivity.this.checkStoragePermissions();
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Permission required for this app");
                    builder.setPositiveButton("OK", dialogListener);
                    builder.setNegativeButton("Cancel", dialogListener);
                    builder.create().show();
                } else {
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this, "Go to settings and enable permissions", 0).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();


    }

    /**
     * Rebuilds the video database on the application and rescans before leaving. This screen
     * finishes in every case, even when the data URI gives no playable item and nothing is opened.
     */
    public void launchNextScreen() {
        MyApplication myApplication = (MyApplication) getApplication();
        myApplication.videoDatabase = new VideoDatabase(myApplication);
        new VideoScanner().scanVideos(myApplication);
        new VideoScanner().filterFavorites(myApplication);
        if (hasDataUri) {
            // Only "%20" is turned back into a space before the path is worked out. Other escapes
            // stay as they are.
            String replace = launchIntent.getData().toString().replace("%20", " ");
            String uriToPath = replace.startsWith("file://") ? FormatUtils.getPathFromFileUri(Uri.parse(replace)) : FormatUtils.getPathFromUri(this, Uri.parse(replace));
            VideoItem videoItem = uriToPath != null ? FormatUtils.getVideoFromPath(uriToPath) : null;
            if (videoItem != null) {
                Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                intent.putExtra("videoclass", videoItem);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, VideoListActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llstart) {
            pendingStart = true;
            // Below API 23 permissions are granted at install, so there is no runtime check.
            // Otherwise a false return means a request is pending, and the result callback carries
            // on.
            if (Build.VERSION.SDK_INT < 23 || checkStoragePermissions()) {
                launchNextScreen();
            }
        }
    }

    /**
     * Returns true only when both permissions are already granted. Otherwise it requests just the
     * missing ones under code 2000 and returns false.
     */
    public final boolean checkStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        ArrayList arrayList = new ArrayList();
        if (writePermission != 0) {
            arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (readPermission != 0) {
            arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (arrayList.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[arrayList.size()]), 2000);
        return false;
    }
}
