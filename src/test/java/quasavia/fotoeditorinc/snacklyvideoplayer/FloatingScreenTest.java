/*
 * Robolectric tests of the floating mini player. They check that the player's mini-screen option
 * asks for the overlay permission and hands the video and its position to FloatingScreenService.
 * They check that a second mini screen replaces the first, and that the window plays, is dragged,
 * tapped and pinched, and closes or returns to the player. Each test begins from one scanned
 * video, and the helpers build the start intent, start the service, read the added windows and
 * send touches.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static quasavia.fotoeditorinc.snacklyvideoplayer.Fixtures.*;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import app.data.VideoLists;
import app.floating.model.VideoItem;
import app.media.VideoScanner;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.service.FloatingScreenService;

@RunWith(RobolectricTestRunner.class)
public class FloatingScreenTest {
    VideoItem video;

    @Before
    public void scan() throws Exception {
        // Each test starts from a MediaStore holding one 2048-byte video in Movies, so after the
        // scan allVideos holds that single video.
        mediaStore();
        addVideo("Movies", "a.mp4", 2048);
        new VideoScanner().scanVideos(app());
        video = VideoLists.allVideos.get(0);
    }

    /** What the player starts the service with: the video at 12 s. */
    static Intent mini(VideoItem video) {
        // 12000 ms is the position the player tests seek to, so each test can assert the same
        // number back from the service or the intent.
        return new Intent(app(), FloatingScreenService.class).putExtra("videoclass", video).putExtra("videoposition", 12000);
    }

    /** Creates and starts the service with the intent, as the system does on startService. */
    static ServiceController<FloatingScreenService> floating(Intent start) {
        // Builds the service from the intent and runs onCreate and onStartCommand with flags 0 and
        // startId 1. Idling the main looper then runs whatever the start posted.
        ServiceController<FloatingScreenService> service = Robolectric.buildService(FloatingScreenService.class, start).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        return service;
    }

    static List<View> windows() {
        // The views that the window manager's shadow has added and not yet removed, which the
        // tests compare to tell whether the floating window is showing.
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** One touch on the window; xs holds each finger's x, all at y 100. */
    static void touch(View window, int action, float... xs) {
        // One pointer per entry of xs, with id equal to its index, so a two-value call makes a
        // two-finger event that ScaleGestureDetector can read.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // After the pointer arrays, the zeros and ones are metaState, buttonState, x and y
        // precision, deviceId, edgeFlags, source and flags. Dispatching to the window runs its
        // touch listener, as a real touch would.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void miniScreenAsksForTheOverlayThenMovesTheVideoToTheFloatingPlayer() {
        VideoPlayerActivity player = PlayerTest.play(video);
        // Puts the player at 12 s, the position that the started service must carry.
        player.videoView.seekTo(12000);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), FloatingScreenService.class);
        // Lists the service as already running, so the option is expected to stop it before
        // starting a new one.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        // With overlays refused, choosing the option must only open the overlay settings screen
        // and start no service.
        ShadowSettings.setCanDrawOverlays(false);
        PlayerTest.choose(player, R.id.option_miniscreen);
        Intent ask = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertNull(shadowOf(app()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The answer comes back as RESULT_CANCELED while the permission is now granted. The
        // service starting anyway shows that the player checks the permission again instead of
        // reading the result code.
        shadowOf(player).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
        // The stop is recorded before the start, and the player then finishes so that only the
        // floating window shows the video.
        assertEquals(FloatingScreenService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(FloatingScreenService.class.getName(), started.getComponent().getClassName());
        assertEquals(12000, started.getIntExtra("videoposition", 0));
        assertEquals(video.path, ((VideoItem) started.getParcelableExtra("videoclass")).path);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSecondMiniScreenStopsTheFirstSoOnlyItsWindowIsLeftPlaying() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        PlayerTest.choose(PlayerTest.play(video), R.id.option_miniscreen);
        // The first service is built and started from the intent that the player actually sent.
        ServiceController<FloatingScreenService> first = floating(shadowOf(app()).getNextStartedService());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), FloatingScreenService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        // A second video, in Camera, is scanned in, and allVideos index 1 is taken as that clip.
        addVideo("Camera", "clip.mp4", 10);
        new VideoScanner().scanVideos(app());
        PlayerTest.choose(PlayerTest.play(VideoLists.allVideos.get(1)), R.id.option_miniscreen);
        assertNotNull(shadowOf(app()).getNextStoppedService());
        // stopService is only recorded here, so the test runs the first service's onDestroy
        // itself, which stops its video and removes its window.
        first.destroy();
        FloatingScreenService second = floating(shadowOf(app()).getNextStartedService()).get();
        assertFalse(windows().contains(first.get().floatingView));
        assertTrue(windows().contains(second.floatingView));
        assertEquals(VideoLists.allVideos.get(1).path, shadowOf(second.videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(second.videoView).getCurrentVideoState());
        assertEquals(ShadowVideoView.STOP, shadowOf(first.get().videoView).getCurrentVideoState());
    }

    @Test
    public void theWindowPlaysFromThePositionAndIsDraggedAndTapped() {
        FloatingScreenService service = floating(mini(video)).get();
        assertEquals(List.of(service.floatingView), windows());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.layoutParams.type);
        ShadowVideoView shadow = shadowOf(service.videoView);
        assertEquals(video.path, shadow.getVideoURIString());
        assertEquals(12000, service.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Dragging from x 50 to x 80 must move the window 30 pixels right. The controls are hidden
        // during the drag and shown again on release.
        int x = service.layoutParams.x;
        touch(service.floatingView, MotionEvent.ACTION_DOWN, 50);
        touch(service.floatingView, MotionEvent.ACTION_MOVE, 80);
        assertEquals(x + 30, service.layoutParams.x);
        assertEquals(View.INVISIBLE, service.controlsView.getVisibility());
        touch(service.floatingView, MotionEvent.ACTION_UP, 80);
        assertEquals(View.VISIBLE, service.controlsView.getVisibility());

        // A down and up at the same point is a tap. Idling 400 ms of main-looper time lets any
        // delayed tap handling in the GestureDetector run before the state is read.
        touch(service.floatingView, MotionEvent.ACTION_DOWN, 50);
        touch(service.floatingView, MotionEvent.ACTION_UP, 50);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        ImageView icon = service.floatingView.findViewById(R.id.floating_playpause);
        // The icon is checked against the exact drawable the listener sets once the video is
        // paused.
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPinchResizesTheVideoWithinTheShorterScreenSide() {
        FloatingScreenService service = floating(mini(video)).get();
        int width = service.videoView.getWidth();
        // Two fingers at x 0 and x 200 start the pinch. Moving the second to 250 and then 300
        // spreads them from 200 to 300 pixels.
        touch(service.floatingView, MotionEvent.ACTION_DOWN, 0);
        touch(service.floatingView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200);
        touch(service.floatingView, MotionEvent.ACTION_MOVE, 0, 250);
        touch(service.floatingView, MotionEvent.ACTION_MOVE, 0, 300);
        // The width is expected to be exactly 1.2 times the starting width, and a further spread
        // to 600 leaves it there, so the resize is held at that bound.
        assertEquals((int) (width * 1.2f), service.videoView.getLayoutParams().width);
        touch(service.floatingView, MotionEvent.ACTION_MOVE, 0, 600);
        assertEquals((int) (width * 1.2f), service.videoView.getLayoutParams().width);
    }

    @Test
    public void closeRemovesTheWindowAndStopsTheService() throws InterruptedException {
        ServiceController<FloatingScreenService> controller = floating(mini(video));
        FloatingScreenService service = controller.get();
        // Threads that already exist are noted, so that only threads started by the close are
        // checked afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        service.floatingView.findViewById(R.id.floating_close).performClick();
        assertEquals(List.of(), windows());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // destroy runs onDestroy, which shuts down the removal scheduler that the close left
        // behind.
        controller.destroy();
        // No pool thread that the close started outlives the service.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads from Executors' default factory are named with "pool-". Any new one must end
            // within 2 s of the service's destruction.
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    @Test
    public void openInAppReturnsToThePlayerAtTheSamePosition() {
        ServiceController<FloatingScreenService> controller = floating(mini(video));
        FloatingScreenService service = controller.get();
        // Open-in-app must start the player at the service's 12 s, remove the window and stop the
        // service.
        service.floatingView.findViewById(R.id.floating_openapp).performClick();
        Intent player = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(12000, player.getIntExtra("videoposition", 0));
        assertEquals(List.of(), windows());
        assertEquals(FloatingScreenService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
    }
}
