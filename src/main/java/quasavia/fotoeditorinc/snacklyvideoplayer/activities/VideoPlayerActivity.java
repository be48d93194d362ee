/*
 * Plays a single video passed in the launching intent and layers player controls on it:
 * orientation lock and switch, plus a popup menu for subtitles, a floating mini screen, file info
 * and closing. onResume does the setup each time the activity comes back, reading the "videoclass"
 * item and the "videoposition" extra that onPause writes back into the same intent. Touch events
 * pass through dispatchTouchEvent to a gesture detector before normal view handling. The subtitle
 * picker and the overlay-permission screen are started for results with request codes 10 and 5463.
 * onActivityResult matches those codes to fill in the subtitle dialog or start the floating
 * screen.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import common.format.FormatUtils;

import app.media.CaptionSettingsListener;
import app.media.DismissListener;
import app.media.SubtitleClickListener;
import app.media.SubtitleController;
import app.player.PlayerCompletionListener;
import app.player.PlayerDialogDismissListener;
import app.player.PlayerPreparedListener;
import app.player2.PlayerController;
import app.floating.gesture.VideoGestureListener;
import app.floating.model.VideoItem;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.customViews.VodView;
import quasavia.fotoeditorinc.snacklyvideoplayer.service.FloatingScreenService;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public GestureDetector gestureDetector;
    public VideoGestureListener gestureListener;
    public Intent intent;
    public TextView headerView,subtitlesView;
    public VodView videoView;
    public ImageView lockButton,orientationButton;
    /**
     * Starts true, so the first onResume requests SCREEN_ORIENTATION_LOCKED and shows the locked
     * icon.
     */
    public boolean orientationLocked=true;
    public VideoItem videoItem;
    /**
     * Last known playback position. It is saved into the intent on pause and read back from it on
     * resume.
     */
    public int videoPosition = 0;
    public MediaPlayer mediaPlayer;
    public SubtitleController subtitleManager;
    public PlayerController playerHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
    }
    @Override
    public void onPause() {
        super.onPause();
        videoPosition=videoView.getCurrentPosition();
        // onResume reads the position back from the intent, so a return goes on from here.
        getIntent().putExtra("videoposition",videoPosition);
    }
    @Override
    public void onResume() {
        super.onResume();
        //****************************************************************************************************************** Data, Views and Listeners
        intent=getIntent();
        // Views are looked up again on every resume rather than once in onCreate. onPause and the
        // click handlers therefore rely on at least one onResume having run.
        headerView=findViewById(R.id.textView_Header);
        lockButton=findViewById(R.id.imageView_lockorientation);
        orientationButton=findViewById(R.id.imageView_orientation);
        videoView=findViewById(R.id.fragmentvideoplayer_videoview);
        subtitlesView=findViewById(R.id.textViewDisplaySubtitles);
        //****************************************************************************************************************** Data and inflate Views
        if (intent != null) {
            // The position comes from the intent's "videoposition" extra, which onPause sets to
            // the position reached, or 0 when it is absent.
            videoPosition=intent.getIntExtra("videoposition",0);
            videoItem=intent.getParcelableExtra("videoclass");
            // Without a "videoclass" item there is nothing to play, so the activity closes instead
            // of setting up the player.
            if(videoItem==null){
                finish();
            } else {
                headerView = findViewById(R.id.textView_Header);
                headerView.setText(videoItem.title);
                //***** Custom Code for Video Height Width
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Sizes the surface to the display's full pixel width and height rather than to
                // the video's own dimensions, e.g. 1080 by 2340 on a screen of that size.
                videoView.getHolder().setFixedSize(metrics.widthPixels, metrics.heightPixels);
                // Any exception while setting the source or the listeners is caught and shown as a
                // long toast instead of ending onResume abruptly.
                try {
                    if (  intent != null) {
                        videoView.setVideoURI(Uri.parse(videoItem.path));
                        // Prepared and completion handling live in the listener classes, each of
                        // which receives this activity.
                        videoView.setOnPreparedListener(new PlayerPreparedListener(VideoPlayerActivity.this));
                        videoView.setOnCompletionListener(new PlayerCompletionListener(VideoPlayerActivity.this));
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Some Issue Occur ..Plz recheck Network and Url", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Reapplies the lock state on every resume, so a lock chosen before pausing is requested
        // again.
        updateOrientationLock();

        // Sets the orientation icon from the current configuration; onConfigurationChanged keeps
        // it in step afterwards.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            orientationButton.setImageResource(R.drawable.orientation_potrate);
        } else {
            orientationButton.setImageResource(R.drawable.orientation_land);
        }

    }
    //****************************************************************************************************************** Gestures Intercept Handler
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When gestureDetector is unset, this check lets touches go straight to normal handling.
        if(gestureDetector!=null&&event!=null) {
            gestureDetector.onTouchEvent(event);
            //***** Center Hold Boxes Handling
            if (event.getAction() == MotionEvent.ACTION_UP) {
                findViewById(R.id.app_video_fastForward_box).setVisibility(View.GONE);
                findViewById(R.id.app_video_brightness_box).setVisibility(View.GONE);
                findViewById(R.id.app_video_volume_box).setVisibility(View.GONE);
            }
        }

        // Every event is forwarded to the default dispatch, so buttons still receive clicks after
        // the gesture detector has seen it.
        return super.dispatchTouchEvent(event);
    }
    //****************************************************************************************************************** OnClick Listener
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageView_menu) {
            showMenuOptions(v);
        } else if (id == R.id.imageView_back) {
            finish();
        } else if (id == R.id.imageView_lockorientation) {
            // Toggling and then calling updateOrientationLock switches between holding the current
            // orientation and following the sensor.
            orientationLocked = !orientationLocked;
            updateOrientationLock();
        }
        else if (id == R.id.imageView_orientation) {
            // This requests the opposite of the current orientation, which then stays fixed, so the
            // lock is on and its icon shows locked after a manual switch.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            orientationLocked=false;
            orientationLocked=true;
            lockButton.setImageResource(R.drawable.orientationlock);
        }
        else if (id == R.id.buttonsettingcaption) {
            //Open Caption Setting
            startActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Inflates the options menu anchored at the tapped view. Item taps come back to
     * onMenuItemClick because this activity is set as the listener.
     */
    public void showMenuOptions(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.videoplayeractivity_options,popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }
    // menu item callback of the popup menu
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.option_subtitle) {
            // The dialog is built on SubtitleController.activity rather than on this activity. It
            // is stored on subtitleManager, so onActivityResult and the dialog's button listeners
            // can update it after the file picker returns.
            subtitleManager.dialog = new Dialog(SubtitleController.activity);
            subtitleManager.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            subtitleManager.dialog.setContentView(R.layout.activity_videoplayer_subtitledialog);
            subtitleManager.dialog.show();
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("file/*");
            SubtitleController.activity.startActivityForResult(pickIntent, 10);
            subtitleManager.dialog.findViewById(R.id.buttonsettingcaption).setOnClickListener(new CaptionSettingsListener(subtitleManager));
            subtitleManager.dialog.findViewById(R.id.textView_Cancel).setOnClickListener(new DismissListener(subtitleManager));
            // Done is given the video view and the subtitle text view along with subtitleManager.
            subtitleManager.dialog.findViewById(R.id.textView_done).setOnClickListener(new SubtitleClickListener(subtitleManager, videoView, subtitlesView));
            return true;
        }
        else if (itemId == R.id.option_miniscreen) {
            // From API 23, drawing over other apps needs a runtime grant. Without it, the system
            // settings page opens with request code 5463, and the floating screen starts from
            // onActivityResult once the grant is given. Below API 23 it starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(myIntent, 5463);
                } else {
                    startFloatingScreen();
                }
            } else {
                startFloatingScreen();
            }
            return true;
        }
        else if (itemId == R.id.option_info) {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_videodescription);
            // set the custom dialog components - text and button
            dialog.findViewById(R.id.buttoncancel).setOnClickListener(new PlayerDialogDismissListener(this,dialog));
            dialog.show();
            TextView textData=dialog.findViewById(R.id.fragmentvideodescription_titletextview);
            textData.setText(videoItem.title);
            textData=dialog.findViewById(R.id.fragmentvideodescription_durationtextview);
            // The duration comes from videoView, so it is what the player reports at that moment
            // rather than a value stored on videoItem.
            textData.setText(getResources().getString(R.string.Duration)+ FormatUtils.formatDuration(videoView.getDuration()));
            textData=dialog.findViewById(R.id.fragmentvideodescription_extentiontextview);
            textData.setText(getResources().getString(R.string.Extention)+videoItem.extension);
            textData=dialog.findViewById(R.id.fragmentvideodescription_sizetextview);
            textData.setText(getResources().getString(R.string.Size)+videoItem.size);
            textData=dialog.findViewById(R.id.fragmentvideodescription_urltextview);
            textData.setText(getResources().getString(R.string.url)+videoItem.path);
            textData=dialog.findViewById(R.id.fragmentvideodescription_resolutiontextview);
            textData.setText(getResources().getString(R.string.Resolution)+videoItem.resolution);
            return true;
        }
        else if (itemId == R.id.option_cancel) {
            finish();
            return true;
        }
        // Items not handled above fall back to the default options-item handling.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Stops any running FloatingScreenService first, then starts it again with the current
     * position and item. It uses the same extra keys that this activity reads, then closes the
     * player.
     */
    public final void startFloatingScreen() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Running services are matched by class name, and a match is stopped so that the start
        // below begins a new instance.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FloatingScreenService.class.getName().equals(service.service.getClassName())) {
                stopService(new Intent(VideoPlayerActivity.this, FloatingScreenService.class));
            }
        }
        intent = new Intent(getApplicationContext(), FloatingScreenService.class);
        // The position is read before finish is called, while videoView still holds it.
        intent.putExtra("videoposition",videoView.getCurrentPosition());
        intent.putExtra("videoclass",videoItem);
        startService(intent);
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            subtitleManager.subtitlePath = data.getData().getPath();
            try {
                String path = subtitleManager.subtitlePath;
                // Takes the text after the last dot, e.g. "/sub/movie.srt" gives "srt". With no
                // dot, lastIndexOf returns -1 and the whole path is taken, which fails both checks
                // and shows the not-supported message.
                String extension = path.substring(path.lastIndexOf(".") + 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && extension != null) {
                    // Both srt and vtt show the chosen path and reveal the Done view; only vtt
                    // also reveals the linearsetting view.
                    if (extension.equals("vtt") || extension.equals("srt")) {
                        ((TextView) subtitleManager.dialog.findViewById(R.id.textView_subtitlefile)).setText("File Selected : " + path);
                        subtitleManager.dialog.findViewById(R.id.textView_done).setVisibility(View.VISIBLE);
                        if (extension.equals("vtt")) {
                            subtitleManager.dialog.findViewById(R.id.linearsetting).setVisibility(View.VISIBLE);
                        }
                    } else if (!extension.equals("srt")) {
                        ((TextView) subtitleManager.dialog.findViewById(R.id.textView_subtitlefile))
                                .setText("File Selected : Not Supported ,only select srt/vtt extention subtitle files");
                    }
                }
            } catch (Exception e) {
                // a subtitle file that cannot be checked leaves the dialog unchanged
            }
        }
        // canDrawOverlays is checked again because returning from the settings page does not by
        // itself mean the grant was given.
        if (requestCode == 5463 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            startFloatingScreen();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the orientation icon is updated here; configuration changes are otherwise left to
        // the superclass.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationButton.setImageResource(R.drawable.orientation_land);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientationButton.setImageResource(R.drawable.orientation_potrate);
                break;
            default:
                break;
        }

    }
    /**
     * Locked mode asks the system to keep whatever orientation is current, and unlocked mode
     * follows the device sensor. The icon is set in the same branch, so it always matches the
     * requested mode.
     */
    public final void updateOrientationLock() {
        int orientationLockMode;
        if (orientationLocked) {
            lockButton.setImageResource(R.drawable.orientationlock);
            orientationLockMode = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        } else {
            lockButton.setImageResource(R.drawable.orientationunlock);
            orientationLockMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        setRequestedOrientation(orientationLockMode);
    }
}
