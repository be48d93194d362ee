/*
 * Drives the on-screen playback controls for one video: play and pause, ten-second skips, seeking
 * with the seek bar, stepping to the previous or next entry of the all-videos list, and sliding
 * the title bar and control panel in and out. The constructor finds the views in the activity and
 * sets the times and seek bar from the video's duration. It then starts or pauses playback
 * according to the auto-play setting and starts a ProgressUpdater, which reads this object's views
 * and playing flag on every tick. pause() and the play button keep the playing flag in step with
 * the view.
 */
package app.player2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

import common.format.FormatUtils;

import app.media.ActivityHolder;
import app.floating.model.VideoItem;
import app.data.SettingsStore;
import app.data.VideoLists;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.customViews.VodView;

public class PlayerController implements View.OnClickListener,
                                         SeekBar.OnSeekBarChangeListener {
    public Activity activity;

    public VideoItem video;

    public VodView videoView;

    public SettingsStore settings;
    public ActivityHolder activityHolder;

    public TextView currentTimeText;

    public TextView maxTimeText;

    public SeekBar seekBar;

    public ImageButton previousButton;

    public ImageButton fastBackwardButton;

    public ImageButton playButton;

    public ImageButton fastForwardButton;

    public ImageButton nextButton;

    public TranslateAnimation hideTitleAnim;

    public TranslateAnimation showTitleAnim;

    public TranslateAnimation showControllerAnim;

    public TranslateAnimation hideControllerAnim;

    /**
     * Read by hideRunnable, so a pending hide does nothing once the controls are already hidden.
     */
    public boolean controlsVisible = true;

    /**
     * Records whether the view was last started or paused here; ProgressUpdater picks the play or
     * pause icon from it.
     */
    public boolean playing=true;

    public Handler hideHandler = new Handler();

    /**
     * Posted by showControls to hide the title bar and controller after a delay.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (controlsVisible) {
                hideControls();
            }
        }
    };

    public AppBarLayout titleBar;

    public View controller;

    public Handler progressHandler;

    public Runnable progressUpdater;

    public PlayerController(Activity activity,
                            VideoItem video,
                            VodView videoView) {
        this.activity=activity;
        this.video=video;
        this.videoView=videoView;

        settings =
                new SettingsStore(activity);
        activityHolder =
                new ActivityHolder(activity);

        titleBar =
                activity.findViewById(R.id.titlebar);
        controller =
                activity.findViewById(R.id.controller);
        currentTimeText =
                activity.findViewById(R.id.time_current);
        maxTimeText =
                activity.findViewById(R.id.time_max);
        seekBar =
                activity.findViewById(R.id.controller_seekbar);

        previousButton =
                activity.findViewById(R.id.previous);
        fastBackwardButton =
                activity.findViewById(R.id.fastbackward);
        playButton =
                activity.findViewById(R.id.play);
        fastForwardButton =
                activity.findViewById(R.id.fastforward);
        nextButton =
                activity.findViewById(R.id.next);

        // The slide distances are the title bar and controller heights at construction time; the
        // title bar slides upward and the controller downward.
        hideTitleAnim =
                new TranslateAnimation(0.0F, 0.0F, 0.0F, -titleBar.getHeight());
        showTitleAnim =
                new TranslateAnimation(0.0F, 0.0F, -titleBar.getHeight(), 0.0F);
        showControllerAnim =
                new TranslateAnimation(0.0F, 0.0F, controller.getHeight(), 0.0F);
        hideControllerAnim =
                new TranslateAnimation(0.0F, 0.0F, 0.0F, controller.getHeight());

        maxTimeText.setText(FormatUtils.formatDuration(videoView.getDuration()));
        // Seek bar units are whole seconds, so a 125400 ms video gives a maximum of 125.
        seekBar.setMax(videoView.getDuration() / 1000);
        seekBar.setOnSeekBarChangeListener(this);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        fastBackwardButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Auto-play defaults to on when the setting was never stored.
        boolean isAutoPlay = settings.preferences.getBoolean("isAutoPlay", true);
        if (isAutoPlay) {
            videoView.start();
            playing=true;
        } else {
            pause();
        }

        progressHandler = new Handler();
        // With a delay of 0 the first progress update runs as soon as the handler reaches it, and
        // the updater reposts itself from then on.
        progressHandler.postDelayed(
                progressUpdater=new ProgressUpdater(this),
                0);

    }

    public void hideControls() {
        // Enters sticky immersive mode, which hides the status and navigation bars and lays
        // content out as if they were absent.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        animateView(hideTitleAnim, this.titleBar, true);
        animateView(hideControllerAnim, this.controller, true);
        controlsVisible=false;
    }

    public void animateView(TranslateAnimation animation, View view, boolean gone) {
        // Visibility is set before the animation starts, so hidden views are already gone while
        // the 500 ms slide plays.
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    public void pause() {
        videoView.pause();
        playing=false;
    }

    public void showControls() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE;

        activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        animateView(showTitleAnim, titleBar, false);
        animateView(showControllerAnim, controller, false);

        // Auto-hide defaults to on. Removing the pending hide first means repeated shows restart
        // the 3.5 second timer rather than stacking hides.
        boolean isautoHideController = settings.preferences.getBoolean("isautoHide", true);
        if (isautoHideController) {
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, 3500);
        }
        controlsVisible=true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the user lets go, converting the bar's seconds back to milliseconds.
        videoView.seekTo(seekBar.getProgress() * 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.previous) {
            // opens the video before the current one in the all-videos list
            if (VideoLists.allVideos != null) {
                // Starting at 1 leaves the first video without a previous one, so the click does
                // nothing there. Videos match by path, and the first match wins.
                for (int i = 1; i < VideoLists.allVideos.size(); i++) {
                    if (VideoLists.allVideos.get(i) != null && VideoLists.allVideos.get(i).path != null
                            && VideoLists.allVideos.get(i).path.equals(video.path)) {
                        // Opens a new player activity with the neighbouring video, then finishes
                        // the activity held in ActivityHolder.
                        Intent intent = new Intent(ActivityHolder.activity.getApplicationContext(), VideoPlayerActivity.class);
                        intent.putExtra("videoclass", VideoLists.allVideos.get(i - 1));
                        ActivityHolder.activity.startActivity(intent);
                        ActivityHolder.activity.finish();
                        break;
                    }
                }
            }
        }

        if (v.getId() == R.id.next) {
            // opens the video after the current one in the all-videos list
            if (VideoLists.allVideos != null) {
                // Stopping one short of the end leaves the last video without a next one.
                for (int i = 0; i < VideoLists.allVideos.size() - 1; i++) {
                    if (VideoLists.allVideos.get(i) != null && VideoLists.allVideos.get(i).path != null
                            && VideoLists.allVideos.get(i).path.equals(video.path)) {
                        Intent intent = new Intent(ActivityHolder.activity.getApplicationContext(), VideoPlayerActivity.class);
                        intent.putExtra("videoclass", VideoLists.allVideos.get(i + 1));
                        ActivityHolder.activity.startActivity(intent);
                        ActivityHolder.activity.finish();
                        break;
                    }
                }
            }
        }

        if (v.getId() == R.id.fastbackward) {
            int backward = 10000;
            // Skips back 10 s, clamped at 0: from 4000 ms the target is -6000, so it seeks to 0.
            int position = videoView.getCurrentPosition() - backward;
            videoView.seekTo(
                    (position>0)
                            ? position
                            : 0
            );
        }

        if (v.getId() == R.id.fastforward) {
            int forward = 10000;
            // Skips forward 10 s, capped at the duration.
            int position = videoView.getCurrentPosition() + forward;
            videoView.seekTo(
                    (position<videoView.getDuration())
                            ? position
                            : videoView.getDuration()
            );
        }

        if (v.getId() == R.id.play) {
            // Toggles playback and keeps the playing flag in step with the view.
            if (playing) {
                pause();
            } else {
                videoView.start();
                playing=true;
            }
        }
    }
}
