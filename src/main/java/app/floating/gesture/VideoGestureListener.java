/*
 * Turns touch gestures over a video view into seeking, volume and brightness changes, and taps
 * into showing or hiding the player controls. onDown snapshots position and volume and clears the
 * brightness snapshot. The first onScroll then locks the axis and screen half, and every later
 * scroll computes an absolute target from the snapshots and the total travel since the down event,
 * so onDown must run before a gesture's scrolls.
 */
package app.floating.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.player2.PlayerController;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;

/**
 * Scroll listener for seeking, volume and brightness; a tap toggles the player controls
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    public Activity activity;
    public VideoView videoView;
    public PlayerController controls;
    public AudioManager audioManager;

    /**
     * Display width in pixels, used only to tell whether a vertical gesture starts on the right
     * half.
     */
    public float screenWidth;
    public boolean horizontalScroll = false;
    public boolean rightSideScroll = false;
    public int maxVolume;

    /**
     * -1 marks that brightness has not yet been read in the current gesture.
     */
    public float startBrightness = -1;
    public int startVolume = -1;
    /**
     * Set by onDown and cleared by the first scroll, which alone decides the axis and side.
     */
    public boolean newGesture;
    public long startPosition = 0;

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks the next scroll as the first of a gesture and records the position, volume and
        // brightness that its offsets are measured from.
        newGesture = true;
        startPosition = videoView.getCurrentPosition();
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        startBrightness = -1;
        return super.onDown(e);
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A missing controller or title bar view counts as outside, because isInsideView returns
        // false for null.
        if (! isInsideView(e, activity.findViewById(R.id.controller))
                && ! isInsideView(e, activity.findViewById(R.id.titlebar))) {
            if (controls.controlsVisible) {
                controls.hideControls();
            } else {
                controls.showControls();
            }
        }

        return false;
    }

    public VideoGestureListener(Activity activity, VideoView videoView, PlayerController controls) {
        this.activity = activity;
        this.controls = controls;
        this.videoView = videoView;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Read again at each gesture's down; volume swipes add their offset to this value.
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Without both the down event and the current event no travel can be measured, so the
        // scroll is ignored.
        if (e1 == null || e2 == null) return false;

        float x = e1.getX();
        float y = e1.getY();
        // Deltas measure total travel from the down point, not per-event distances; deltaY is
        // positive when the finger moves up.
        float deltaY = y - e2.getY();
        float deltaX = x - e2.getX();

        if (newGesture) {
            newGesture = false;
            // The axis is fixed by the first scroll event's distances, ties going to horizontal,
            // and holds for the rest of the gesture.
            horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
            rightSideScroll = x > screenWidth * 0.5f;
        }

        if (horizontalScroll) {
            // A rightward swipe gives a positive percent; 540 px right on a 1080 px wide view
            // gives 0.5.
            float percent = -deltaX / videoView.getWidth();
            long duration = videoView.getDuration();
            // A full-width swipe seeks at most 100 s, or the time remaining forward and the time
            // played backward. Example: at 60 s of a 90 s video, max is 30000 forward, so a
            // half-width right swipe gives +15000 ms; a half-width left swipe gives -30000 ms.
            long max = Math.min(100000, percent < 0 ? startPosition : duration - startPosition);
            long delta = (long) (max * percent);
            long position = startPosition + delta;
            if (position > duration) {
                position = duration;
            }
            else if (position <= 0) {
                position = 0;
                delta = -startPosition;
            }

            // The cast binds before the division, and integer division truncates toward zero, so a
            // 900 ms move shows nothing and does not seek.
            int showDelta = (int) delta / 1000;
            if (showDelta != 0) {
                View v = activity.findViewById(R.id.app_video_fastForward_box);
                v.setVisibility(View.VISIBLE);
                String text = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
                ((TextView) activity.findViewById(R.id.app_video_fastForward)).setText(text + "s");
                ((TextView) activity.findViewById(R.id.app_video_fastForward_target)).setText(formatTime(position) + "/");
                ((TextView) activity.findViewById(R.id.app_video_fastForward_all)).setText(formatTime(duration));
                // Seeking from the start position each time means repeated scroll events replace,
                // not accumulate, earlier seeks.
                videoView.seekTo((int) (startPosition + delta));
            }

        } else {
            // Travel is measured against half the view height. Example: on a 1000 px view a 250 px
            // upward swipe gives 0.5; with maxVolume 15 and startVolume 4 the volume becomes (int)
            // 7.5 + 4 = 11.
            float percent = deltaY / (videoView.getHeight() / 2);
            if (rightSideScroll) {
                if (startVolume < 0) {
                    startVolume = 0;
                }
                int volume = (int) (percent * maxVolume) + startVolume;
                if (volume > maxVolume) {
                    volume = maxVolume;
                }
                else if (volume < 0) {
                    volume = 0;
                }

                // Flag 0 sets the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                // Example: 11 of 15 gives 73%; 0 shows as off with the muted icon.
                int volumePercent = (int) (volume * 1.0 / maxVolume * 100);
                String volumeText = volumePercent + "%";
                if (volumePercent == 0) {
                    volumeText = "off";
                }

                ((ImageView) activity.findViewById(R.id.app_video_volume_icon)).setImageResource(volumePercent == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);

                activity.findViewById(R.id.app_video_brightness_box).setVisibility(View.GONE);
                activity.findViewById(R.id.app_video_volume_box).setVisibility(View.VISIBLE);

                activity.findViewById(R.id.app_video_volume_box).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.app_video_volume)).setText(volumeText);
                activity.findViewById(R.id.app_video_volume).setVisibility(View.VISIBLE);
            } else {
                // Read from the window on the first brightness scroll of each gesture. A negative
                // value means the system default, which is taken as 0.5.
                if (startBrightness < 0) {
                    startBrightness = activity.getWindow().getAttributes().screenBrightness;
                    if (startBrightness <= 0.00f) {
                        startBrightness = 0.50f;
                    } else if (startBrightness < 0.01f) {
                        startBrightness = 0.01f;
                    }
                }

                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                Log.d(VideoGestureListener.class.getSimpleName(), "brightness:" + startBrightness + ",percent:" + percent);
                activity.findViewById(R.id.app_video_brightness_box).setVisibility(View.VISIBLE);
                // The offset adds directly to the 0 to 1 brightness, so a half-height upward swipe
                // from 0.5 reaches 1.0; results are held between 0.01 and 1.0.
                params.screenBrightness = startBrightness + percent;
                if (params.screenBrightness > 1.0f) {
                    params.screenBrightness = 1.0f;
                } else if (params.screenBrightness < 0.01f) {
                    params.screenBrightness = 0.01f;
                }
                ((TextView) activity.findViewById(R.id.app_video_brightness)).setText(((int) (params.screenBrightness * 100)) + "%");

                // Changing the attributes object alone does not update the window; setAttributes
                // applies the new brightness.
                activity.getWindow().setAttributes(params);

            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public static boolean isInsideView (final MotionEvent ev, final View view) {
        if (ev == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) return false;
        // Get the view location
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        // Point is inside view bounds
        final int winY = location[1] + view.getHeight() - 1;
        // Raw event coordinates are screen-based, matching getLocationOnScreen; the last pixel
        // inside is width - 1 right of and height - 1 below the origin.
        if (ev.getRawX() > location[0] + view.getWidth() - 1 ||
                ev.getRawX() < location[0] ||
                ev.getRawY() > winY ||
                ev.getRawY() < location[1]) {
            return false;

        }


        return true;

    }

    /**
     * Example: 3725000 ms gives 01:02:05, while 65000 ms, under an hour, gives 01:05.
     */
    public final String formatTime(long timeMs) {
        int totalSeconds =  (int) (timeMs / 1000L);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d",  hours, minutes, seconds) : String.format("%02d:%02d",   minutes, seconds);
    }

}
