/*
 * Entry screen that waits for a tap on llstart. On Android M and later it first makes sure storage
 * read and write permissions are held. It then builds the app's VideoDatabase, scans for videos
 * and opens a screen. If the activity was launched with a data URI, it plays that video; otherwise
 * it opens the video list. pendingStart remembers the tap, so a permission grant that arrives
 * later can still continue. Request code 2000 links checkStoragePermissions to
 * onRequestPermissionsResult.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set only by the tap. A permission result moves on to the next screen only when it is true.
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
        // A data string means the launch intent named a file to play, and launchNextScreen opens
        // that video instead of the list.
        if (launchIntent.getDataString() != null) {
            hasDataUri = true;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        llstart =  findViewById(R.id.llstart);
        llstart.setOnClickListener(this);


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2000) {
            HashMap<String, Integer> perms = new HashMap<>();
            // Both default to granted. checkStoragePermissions asks only for missing permissions,
            // so one already held is absent from the result and still counts as granted.
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // An empty result, such as an interrupted request, leaves the screen waiting with no
            // message.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // Overwrites the defaults with the permissions that were actually asked for.
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (pendingStart) {
                        launchNextScreen();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Only the positive choice asks again. The other choice just closes
                            // the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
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
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void launchNextScreen() {
        MyApplication myApplication = (MyApplication) getApplication();
        // A new database is made on each call and stored on the application, so other screens can
        // reach it.
        myApplication.videoDatabase = new VideoDatabase(myApplication);
        // The scan runs before the favorites filter.
        new VideoScanner().scanVideos(myApplication);
        new VideoScanner().filterFavorites(myApplication);
        if (hasDataUri) {
            String uriString = launchIntent.getData().toString().replace("%20", " ");
            String videoPath = uriString.startsWith("file://") ? FormatUtils.getPathFromFileUri(Uri.parse(uriString)) : FormatUtils.getPathFromUri(this, Uri.parse(uriString));
            VideoItem videoItem = videoPath != null ? FormatUtils.getVideoFromPath(videoPath) : null;
            // If no video can be resolved, nothing is started, but the screen still finishes
            // below.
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
            // Before M, permissions are granted at install, so the next screen opens at once.
            // Otherwise it opens only when both permissions are already held; if not, the
            // permission result continues the flow.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkStoragePermissions()) {
                launchNextScreen();
            }
        }
    }

    public final boolean checkStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<String> missingPermissions = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (missingPermissions.isEmpty()) {
            return true;
        }
        // Asks only for the missing permissions. Those already held are absent from the result,
        // and onRequestPermissionsResult treats them as granted.
        ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 2000);
        return false;
    }
}
