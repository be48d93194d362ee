package quasavia.fotoeditorinc.snacklyvideoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.floating.gesture.PinchResizeListener;
import app.floating.gesture.TapPlayPauseListener;
import app.floating.listener.CloseOverlayListener;
import app.floating.listener.DragTouchListener;
import app.floating.listener.OpenInAppClickListener;
import app.floating.model.VideoItem;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;
import quasavia.fotoeditorinc.snacklyvideoplayer.customViews.VodView;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The floating mini player: the video of "videoclass" in a window over other apps, playing from
 * "videoposition". Dragging moves the window, a pinch resizes the video, a tap plays or pauses,
 * and its buttons close the window or open the video in the player.
 */
public class FloatingScreenService extends Service {
    public WindowManager windowManager;
    public View floatingView;
    public View controlsView;
    public WindowManager.LayoutParams layoutParams;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public int initialX, initialY;
    public float initialTouchX, initialTouchY;
    public VideoItem videoItem;
    public VodView videoView;
    public Handler handler = new Handler();
    public ScheduledExecutorService removalScheduler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        videoItem = intent.getParcelableExtra("videoclass");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_screen, null);
        controlsView = floatingView.findViewById(R.id.floating_controls);
        videoView = floatingView.findViewById(R.id.floating_videoview);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        gestureDetector = new GestureDetector(this, new TapPlayPauseListener(this, videoView, (ImageView) floatingView.findViewById(R.id.floating_playpause)));
        scaleGestureDetector = new ScaleGestureDetector(this, new PinchResizeListener(videoView.getLayoutParams(), videoView, this));
        // The window is dragged from anywhere but its buttons, which take their own clicks.
        floatingView.setOnTouchListener(new DragTouchListener(this));
        floatingView.findViewById(R.id.floating_close).setOnClickListener(new CloseOverlayListener(this));
        floatingView.findViewById(R.id.floating_openapp).setOnClickListener(new OpenInAppClickListener(this));
        windowManager.addView(floatingView, layoutParams);
        videoView.setVideoURI(Uri.parse(videoItem.path));
        videoView.seekTo(intent.getIntExtra("videoposition", 0));
        videoView.start();
        return START_NOT_STICKY;
    }

    /**
     * Stopping the service, as the player does before it starts another, ends the video and
     * removes the window. Close and open-in-app have removed the window already; close's removal
     * task ends here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (removalScheduler != null) {
            removalScheduler.shutdownNow();
        }
        if (floatingView != null && floatingView.getParent() != null) {
            videoView.stopPlayback();
            windowManager.removeView(floatingView);
        }
    }
}
