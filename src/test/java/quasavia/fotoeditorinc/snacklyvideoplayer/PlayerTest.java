/*
 * Robolectric tests drive VideoPlayerActivity through its buttons, touch gestures, popup menu and
 * subtitle picker, each on a new activity. Before each test, scan adds three videos through the
 * Fixtures helpers and runs VideoScanner, whose result in VideoLists.allVideos is the list that
 * previous and next walk. The tests reach the activity through helpers: play builds the player
 * from the intent the list would send and fires the VideoView's prepared callback with a 65 s
 * duration. tap, choose and swipe send input, and tap and choose idle the main looper so the
 * asserts see the posted work.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer;

import static android.os.Looper.getMainLooper;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static quasavia.fotoeditorinc.snacklyvideoplayer.Fixtures.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import app.data.VideoLists;
import app.floating.model.VideoItem;
import app.media.VideoScanner;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The scanned list in scanner order; index 0 is a.mp4 and index 1 is b.mp4, as the title
     * asserts show, and index 2 is the last entry, which the end-of-list checks rely on.
     */
    List<VideoItem> videos;

    @Before
    public void scan() throws Exception {
        mediaStore();
        addVideo("Movies", "a.mp4", 2048);
        addVideo("Movies", "b.mp4", 1024);
        addVideo("Camera", "c.mp4", 10);
        // VideoLists.allVideos is read statically, so the scan must finish before any test opens
        // the player.
        new VideoScanner().scanVideos(app());
        videos = VideoLists.allVideos;
    }

    /** Opens the player on a video, as the list does, and prepares a 65 s video as the VideoView would. */
    static VideoPlayerActivity play(VideoItem video) {
        // setup() takes the activity through create, start and resume, so videoView exists before
        // its shadow is given a duration.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app(), VideoPlayerActivity.class).putExtra("videoclass", video)).setup().get();
        // 65000 ms is what the tests later see as 01:05 and as a seek bar maximum of 65, one step
        // per second.
        shadowOf(player.videoView).setDuration(65000);
        // The prepared callback is fired by hand because no media is decoded; the duration asserts
        // depend on setDuration coming before it.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        return player;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so the caller's asserts see its
        // effects.
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(View view) {
        // Gives the resource id the ImageView's drawable was created from, so icon swaps can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** A finger put down at (x1, y1) and, unless up, moved to (x2, y2), through the activity. */
    static void swipe(Activity activity, float x1, float y1, float x2, float y2, boolean up) {
        // All events share this down time, and their event times step 20 ms apart.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        if (!up) {
            // The drag reaches (x2, y2) in two moves through the midpoint, and no ACTION_UP
            // follows, so the gesture stays open until a later event ends it.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
        } else {
            // With up there is no move at all: a down and an up 40 ms later, which with equal
            // points acts as a tap.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
        }
    }

    /** Picks an item of the popup menu that the menu button shows. */
    static void choose(VideoPlayerActivity player, int itemId) {
        tap(player, R.id.imageView_menu);
        // The menu shows as a popup window whose content view is a ListView of MenuItems; the
        // latest popup is the one the tap just opened.
        ListView items = (ListView) shadowOf(player.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks by position i, passed as the id too, with no row view, then idles so the
                // chosen action's posted work runs.
                items.performItemClick(null, i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no adapter item carries the id, which fails the calling test.
        throw new AssertionError("no menu item " + itemId);
    }

    @Test
    public void thePreparedVideoPlaysAndTheControlsDriveIt() {
        VideoPlayerActivity player = play(videos.get(1));
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(videos.get(1).path, video.getVideoURIString());
        assertEquals("b.mp4", text(player, R.id.textView_Header));
        assertEquals("01:05", text(player, R.id.time_max));
        assertEquals(65, ((SeekBar) player.findViewById(R.id.controller_seekbar)).getMax());
        // A prepared video is already playing, before any tap.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The play button toggles, so this first tap pauses.
        tap(player, R.id.play);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.play, icon(player.findViewById(R.id.play)));
        tap(player, R.id.play);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.videoView.seekTo(4000);
        // Back from 4 s stops at 0 and forward from 0 reaches 10000, so each step is 10 s and a
        // step back is clamped at the start.
        tap(player, R.id.fastbackward);
        assertEquals(0, player.videoView.getCurrentPosition());
        tap(player, R.id.fastforward);
        assertEquals(10000, player.videoView.getCurrentPosition());
        player.videoView.seekTo(60000);
        // From 60 s a 10 s step would pass the 65 s duration; it is clamped to 65000.
        tap(player, R.id.fastforward);
        assertEquals(65000, player.videoView.getCurrentPosition());
        SeekBar seekBar = player.findViewById(R.id.controller_seekbar);
        seekBar.setProgress(42);
        // onStopTrackingTouch is called directly on playerHelper, and progress is in seconds, so
        // 42 becomes a seek to 42000 ms.
        player.playerHelper.onStopTrackingTouch(seekBar);
        assertEquals(42000, player.videoView.getCurrentPosition());

        // Back from the background, the newly prepared video goes on from there.
        getInstrumentation().callActivityOnPause(player);
        getInstrumentation().callActivityOnResume(player);
        // The VideoView prepares anew after resume, so this callback is fired by hand again; the
        // assert shows 42000 ms survives the pause and resume.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(42000, player.videoView.getCurrentPosition());
    }

    @Test
    public void previousAndNextFollowTheListAndStopAtItsEnds() {
        VideoPlayerActivity middle = play(videos.get(1));
        tap(middle, R.id.previous);
        // Previous starts a new player with the entry before, in the same videoclass extra, and
        // finishes the current one.
        assertEquals(videos.get(0).path, ((VideoItem) nextStarted().getParcelableExtra("videoclass")).path);
        assertTrue(middle.isFinishing());
        // A new activity is built because the first one is finishing.
        VideoPlayerActivity next = play(videos.get(1));
        tap(next, R.id.next);
        assertEquals(videos.get(2).path, ((VideoItem) nextStarted().getParcelableExtra("videoclass")).path);

        // Previous on the first entry and next on the last start nothing, so no intent is left for
        // nextStarted.
        tap(play(videos.get(0)), R.id.previous);
        tap(play(videos.get(2)), R.id.next);
        assertNull(nextStarted());
    }

    @Test
    public void progressFollowsThePositionAndRepeatRestartsInTheLastSecondUnlessOff() {
        VideoPlayerActivity player = play(videos.get(0));
        player.videoView.seekTo(30000);
        // 500 ms of looper time lets the periodic update run; 30000 ms shows as 00:30 and as
        // progress 30.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("00:30", text(player, R.id.time_current));
        assertEquals(30, ((SeekBar) player.findViewById(R.id.controller_seekbar)).getProgress());
        // 64200 ms is inside the last second of 65000; with isRepeatLooping not yet set, the
        // update seeks back to 0.
        player.videoView.seekTo(64200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, player.videoView.getCurrentPosition());

        // commit writes at once, so the next update reads false and leaves the position at 64200.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isRepeatLooping", false).commit();
        player.videoView.seekTo(64200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(64200, player.videoView.getCurrentPosition());
    }

    @Test
    public void aTapTogglesTheControlsWhichHideAgainAndCompletionShowsThemPaused() {
        VideoPlayerActivity player = play(videos.get(0));
        View titleBar = player.findViewById(R.id.titlebar);
        // Down and up at one point make a tap; the controls are shown after prepare, so this first
        // tap hides the title bar.
        swipe(player, 160, 240, 160, 240, true);
        assertEquals(View.GONE, titleBar.getVisibility());
        swipe(player, 160, 240, 160, 240, true);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // After a tap shows the controls they hide on their own some time after 3400 ms and by
        // 3600 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, titleBar.getVisibility());

        // The title bar had hidden on its own, yet completion must show it again and leave the
        // video paused.
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(player.mediaPlayer);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player.videoView).getCurrentVideoState());
    }

    @Test
    public void swipesSeekSetTheVolumeOrTheBrightnessAndLiftingHidesTheirBoxes() {
        VideoPlayerActivity player = play(videos.get(0));
        // Gesture points are fractions of the VideoView's laid-out size, so they keep their
        // meaning at any screen size.
        float width = player.videoView.getWidth();
        swipe(player, width * 0.2f, 200, width * 0.7f, 200, false);
        assertEquals(View.VISIBLE, player.findViewById(R.id.app_video_fastForward_box).getVisibility());
        // A drag over half the width, 0.2 to 0.7, seeks by half the duration: 65000 * 0.5 = 32500
        // ms, 32 s in whole seconds.
        int seconds = (int) (65000 * 0.5f) / 1000;
        assertEquals("+" + seconds + "s", text(player, R.id.app_video_fastForward));
        // From 0 the target is 32 s, shown as 00:32 followed by a slash before the total in its
        // own view.
        assertEquals("00:" + seconds + "/", text(player, R.id.app_video_fastForward_target));
        assertEquals("01:05", text(player, R.id.app_video_fastForward_all));
        assertEquals(seconds, player.videoView.getCurrentPosition() / 1000);
        // A lone ACTION_UP ends the drag and hides the box; its coordinates play no part in the
        // assert.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, player.findViewById(R.id.app_video_fastForward_box).getVisibility());
        // Near the end, a swipe back spans the time played.
        player.videoView.seekTo(60000);
        // Backward the span is half of the 60000 ms played, 30000, so the drag goes back 30 s to
        // 30000 rather than 32.5 s as a share of the duration would.
        swipe(player, width * 0.75f, 200, width * 0.25f, 200, false);
        assertEquals("-30s", text(player, R.id.app_video_fastForward));
        assertEquals(30000, player.videoView.getCurrentPosition());

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        float height = player.videoView.getHeight();
        // A vertical drag on the right side over 80% of the height, upward, takes the volume to
        // the stream maximum.
        swipe(player, width * 0.9f, height * 0.9f, width * 0.9f, height * 0.1f, false);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(player, R.id.app_video_volume));
        // Each swipe goes on from the level the last one left.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        swipe(player, width * 0.9f, height * 0.1f, width * 0.9f, height * 0.35f, false);
        // A drag a quarter of the height down lowers the volume by (int)(max * 0.5), so half the
        // range takes a quarter of the height.
        assertEquals(max - (int) (max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A drag over 80% of the height down would go below zero; the volume stops at 0, shown as
        // off with the muted icon.
        swipe(player, width * 0.9f, height * 0.1f, width * 0.9f, height * 0.9f, false);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("off", text(player, R.id.app_video_volume));
        assertEquals(R.drawable.ic_volume_off_white_36dp, icon(player.findViewById(R.id.app_video_volume_icon)));

        // On the left side the drag sets window brightness; an eighth of the height up ends at
        // 0.75, shown as 75%.
        swipe(player, width * 0.1f, height * 0.5f, width * 0.1f, height * 0.375f, false);
        assertEquals(0.75f, player.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("75%", text(player, R.id.app_video_brightness));
        swipe(player, width * 0.1f, height * 0.1f, width * 0.1f, height * 0.9f, false);
        // A long drag down stops at 0.01, not 0.
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0.0001f);
        swipe(player, width * 0.1f, height * 0.5f, width * 0.1f, height * 0.375f, false);
        // The same eighth-height drag up from 0.01 ends near 0.26, a rise of 0.25, which means the
        // first drag's 0.75 came from 0.5.
        assertEquals(0.26f, player.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void lockRotateAndBackButtons() {
        VideoPlayerActivity player = play(videos.get(0));
        // The player opens with its orientation locked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, player.getRequestedOrientation());
        tap(player, R.id.imageView_lockorientation);
        // Unlocking hands orientation to the sensor and swaps to the unlocked icon.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, player.getRequestedOrientation());
        assertEquals(R.drawable.orientationunlock, icon(player.findViewById(R.id.imageView_lockorientation)));
        tap(player, R.id.imageView_orientation);
        // Rotating requests landscape and shows the locked icon again, so rotating also locks.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(R.drawable.orientationlock, icon(player.findViewById(R.id.imageView_lockorientation)));
        tap(player, R.id.imageView_back);
        assertTrue(player.isFinishing());
    }

    @Test
    public void theInfoDialogDescribesTheVideoAndCancelFinishes() {
        VideoPlayerActivity player = play(videos.get(0));
        choose(player, R.id.option_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("a.mp4", ((TextView) info.findViewById(R.id.fragmentvideodescription_titletextview)).getText().toString());
        // 65000 ms is formatted here as 01:05, the same as the time label.
        assertEquals("Duration : 01:05", ((TextView) info.findViewById(R.id.fragmentvideodescription_durationtextview)).getText().toString());
        assertEquals("Extension : mp4", ((TextView) info.findViewById(R.id.fragmentvideodescription_extentiontextview)).getText().toString());
        // a.mp4 was added with 2048, which shows as 2048 / 1024 = 2.0 KB, with one decimal.
        assertEquals("Size : 2.0 KB", ((TextView) info.findViewById(R.id.fragmentvideodescription_sizetextview)).getText().toString());
        assertEquals("Resolution : 1280x720", ((TextView) info.findViewById(R.id.fragmentvideodescription_resolutiontextview)).getText().toString());
        // The dialog's cancel closes only the dialog; the menu's cancel option then finishes the
        // player.
        info.findViewById(R.id.buttoncancel).performClick();
        assertFalse(info.isShowing());
        choose(player, R.id.option_cancel);
        assertTrue(player.isFinishing());
    }

    /**
     * Picks subtitles from the menu and answers the file picker with a file of that name. The
     * player pauses for the picker and resumes after it, and its VideoView prepares a new player.
     */
    static Dialog pickSubtitles(VideoPlayerActivity player, String name) throws Exception {
        choose(player, R.id.option_subtitle);
        // The subtitle option opens a content picker; its intent is kept so the result can answer
        // it.
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(app().getCacheDir(), name);
        // The same one-cue SubRip body is written whatever the name, so only the extension tells
        // the files apart.
        Files.writeString(file.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\n");
        // Pausing before the result and resuming after it follows what happens while the picker
        // covers the player.
        getInstrumentation().callActivityOnPause(player);
        shadowOf(player).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        getInstrumentation().callActivityOnResume(player);
        // As in play, the VideoView's prepare after resume is fired by hand; the latest dialog is
        // then the one the result opened.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedSubtitlesAreCheckedAndLoadedOnDone() throws Exception {
        VideoPlayerActivity player = play(videos.get(0));
        Dialog other = pickSubtitles(player, "notes.txt");
        // A .txt file is refused with this message.
        assertEquals("File Selected : Not Supported ,only select srt/vtt extention subtitle files",
                ((TextView) other.findViewById(R.id.textView_subtitlefile)).getText().toString());
        other.findViewById(R.id.textView_Cancel).performClick();
        assertFalse(other.isShowing());

        Dialog vtt = pickSubtitles(player, "movie.vtt");
        // For .vtt the caption settings row shows, and its button opens the system captioning
        // settings.
        assertEquals(View.VISIBLE, vtt.findViewById(R.id.linearsetting).getVisibility());
        vtt.findViewById(R.id.buttonsettingcaption).performClick();
        assertEquals(Settings.ACTION_CAPTIONING_SETTINGS, nextStarted().getAction());
        vtt.findViewById(R.id.textView_done).performClick();
        // Done on a .vtt adds one pending subtitle track to the VideoView itself, read from its
        // private field.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(player.videoView, "mPendingSubtitleTracks")).size());
        assertFalse(vtt.isShowing());

        Dialog srt = pickSubtitles(player, "movie.srt");
        File srtFile = new File(app().getCacheDir(), "movie.srt");
        assertEquals("File Selected : " + srtFile.getPath(), ((TextView) srt.findViewById(R.id.textView_subtitlefile)).getText().toString());
        assertEquals(View.VISIBLE, srt.findViewById(R.id.textView_done).getVisibility());
        // For .srt the settings row stays hidden and the chosen path is shown.
        assertEquals(View.GONE, srt.findViewById(R.id.linearsetting).getVisibility());
        srt.findViewById(R.id.textView_done).performClick();
        assertFalse(srt.isShowing());
        assertEquals(View.VISIBLE, player.findViewById(R.id.textViewDisplaySubtitles).getVisibility());
        // An .srt goes to the MediaPlayer, whose timed text listener puts the cue into
        // textViewDisplaySubtitles; the cue is fired by hand and the looper idled so the text is
        // set.
        MediaPlayer.OnTimedTextListener cues = ReflectionHelpers.getField(player.mediaPlayer, "mOnTimedTextListener");
        cues.onTimedText(player.mediaPlayer, new TimedText("Hello", new Rect()));
        shadowOf(getMainLooper()).idle();
        assertEquals("Hello", text(player, R.id.textViewDisplaySubtitles));
    }
}
