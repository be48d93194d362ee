/*
 * Robolectric tests that drive the start screens, the video list screen and the scanner against a
 * media store holding three videos in two folders. Before each test, the media store is set up and
 * then filled with the same three files. The helpers grant storage, tap the start button, launch
 * the intent that was started, and lay out the RecyclerView so its rows can be read as "title
 * size" strings. Tests check both what the screen shows and the static lists in VideoLists, which
 * the app fills when it scans.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static quasavia.fotoeditorinc.snacklyvideoplayer.Fixtures.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.VideoLists;
import app.floating.model.VideoItem;
import app.floating.model.VideoListType;
import app.media.VideoScanner;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.Splashactivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoListActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    /**
     * Only index 0 is used: the denial test sets its rationale flag.
     */
    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Kept so tests can compare them with the path a player intent carries, and can check that a
     * deleted file is gone.
     */
    File movieA, movieB, clip;

    @Before
    public void videos() throws Exception {
        // The store must exist before addVideo puts rows in it.
        mediaStore();
        // The last argument is the size in bytes, which the list shows as 2048 → "2.0 KB", 1024 →
        // "1.0 KB" and 10 → "10 B".
        movieA = addVideo("Movies", "a.mp4", 2048);
        movieB = addVideo("Movies", "b.mp4", 1024);
        clip = addVideo("Camera", "clip.mp4", 10);
    }

    /** Taps start on HomeActivity with storage granted and shows the screen it opens. */
    VideoListActivity openList() throws Exception {
        // With storage already granted, the tap starts the list at once instead of raising the
        // permission prompt.
        grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.llstart).performClick();
        assertTrue(home.isFinishing());
        // nextStarted gives the intent HomeActivity started, and launch builds that activity from
        // it.
        VideoListActivity list = (VideoListActivity) launch(nextStarted()).get();
        // Runs the work posted to the main looper, so the scan and the first fragment are in place
        // before the caller reads the screen.
        shadowOf(getMainLooper()).idle();
        return list;
    }

    /** The texts of each row the list shows. */
    static List<String> rows(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycleview);
        // A RecyclerView makes no child rows until it is measured and laid out; 480 by 2000 pixels
        // leaves room for every row these tests use.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so an adapter item with no view would be missed.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Folder rows give e.g. "Movies 2 videos" and video rows "a.mp4 Size :2.0 KB", since
            // txtSize holds the count or the size.
            rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText() + " " + ((TextView) row.findViewById(R.id.txtSize)).getText());
        }
        return rows;
    }

    /** The row with that title, as the list shows it once laid out. */
    static View row(Activity activity, String title) {
        // Called only to lay the list out; the strings it returns are dropped.
        rows(activity);
        RecyclerView recycler = activity.findViewById(R.id.recycleview);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((TextView) recycler.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                return recycler.getChildAt(i);
            }
        }
        // Throwing fails the test at the lookup, instead of returning null and failing later on a
        // click.
        throw new AssertionError("no row " + title);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets a fragment switch or a list refresh finish before the caller
        // checks it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startScansMediaStoreAndOpensTheFolders() throws Exception {
        VideoListActivity list = openList();
        // All three videos from the setup were found, and none starts as a favourite.
        assertEquals(3, VideoLists.allVideos.size());
        assertEquals(0, VideoLists.favouriteVideos.size());
        assertEquals(VideoListType.folderFragment, list.currentFragment);
        // Compared as sets because row order is not checked; a folder with one video shows "1
        // video", in the singular.
        assertEquals(Set.of("Movies 2 videos", "Camera 1 video"), new HashSet<>(rows(list)));
    }

    @Test
    public void homeAsksForStorageAndCarriesOnOnceGranted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.llstart).performClick();
        assertEquals(2000, shadowOf(home).getLastRequestedPermission().requestCode);
        // Once granted, HomeActivity goes on to the list with no second tap.
        answerPrompt(home, true);
        assertEquals(VideoListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashactivityCarriesOnAtTheNextTapAfterAGrant() {
        Splashactivity start = Robolectric.buildActivity(Splashactivity.class).setup().get();
        start.findViewById(R.id.llstart).performClick();
        assertEquals(2000, shadowOf(start).getLastRequestedPermission().requestCode);
        answerPrompt(start, true);
        // Splashactivity, unlike HomeActivity, starts nothing on the grant itself; only the next
        // tap opens the list and finishes it.
        assertNull(nextStarted());
        start.findViewById(R.id.llstart).performClick();
        assertEquals(VideoListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aDenialExplainsAndAsksAgainOrPointsToSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.llstart).performClick();
        // Rationale is set to true before the denial, so the app shows its explanation dialog
        // rather than the settings toast.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answerPrompt(home, false);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission required for this app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // OK asked again: this answers its new prompt.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // A second denial, now with no rationale to show, gives the settings toast and starts no
        // screen.
        answerPrompt(home, false);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void aFolderTapShowsThatFoldersVideos() throws Exception {
        VideoListActivity list = openList();
        // The folder opens in the same activity, by switching the fragment.
        row(list, "Movies").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(VideoListType.selectedFolderFragment, list.currentFragment);
        assertEquals(Set.of("a.mp4 Size :2.0 KB", "b.mp4 Size :1.0 KB"), new HashSet<>(rows(list)));
    }

    @Test
    public void tabsListVideosARowOpensThePlayerAndBackReturnsToFolders() throws Exception {
        VideoListActivity list = openList();
        // In this code the myfavoritesview button shows the all-videos tab.
        tap(list, R.id.myfavoritesview);
        assertEquals(VideoListType.allVideosFragment, list.currentFragment);
        assertEquals(Set.of("a.mp4 Size :2.0 KB", "b.mp4 Size :1.0 KB", "clip.mp4 Size :10 B"), new HashSet<>(rows(list)));
        // The click goes to toplinearcustom inside the row, which is what starts the player.
        row(list, "clip.mp4").findViewById(R.id.toplinearcustom).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), ((VideoItem) play.getParcelableExtra("videoclass")).path);

        // The mytemplatesview button shows the favourites tab.
        tap(list, R.id.mytemplatesview);
        assertEquals(VideoListType.favourtiesFragment, list.currentFragment);
        // The first back goes from a tab to the two folder rows; a second back from the folders
        // starts Splashactivity.
        list.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(VideoListType.folderFragment, list.currentFragment);
        assertEquals(2, rows(list).size());
        list.onBackPressed();
        assertEquals(Splashactivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteAndTheRowsLeftOpenAndStarTheirOwnVideo() throws Exception {
        VideoListActivity list = openList();
        tap(list, R.id.myfavoritesview);
        row(list, "a.mp4").findViewById(R.id.imageView_favoption).performClick();
        row(list, "b.mp4").findViewById(R.id.imageView_favoption).performClick();
        assertTrue(((MyApplication) list.getApplication()).videoDatabase.isFavorite(movieA.getPath()));
        tap(list, R.id.mytemplatesview);
        // A List, not a Set, so the order a.mp4 then b.mp4 is checked as well.
        assertEquals(List.of("a.mp4 Size :2.0 KB", "b.mp4 Size :1.0 KB"), rows(list));

        // Unstarring in the favourites tab takes the row away at once.
        row(list, "a.mp4").findViewById(R.id.imageView_favoption).performClick();
        assertFalse(((MyApplication) list.getApplication()).videoDatabase.isFavorite(movieA.getPath()));
        assertEquals(List.of("b.mp4 Size :1.0 KB"), rows(list));
        // After a row is removed, the remaining row must still open and star its own video, b.mp4,
        // and not a stale position.
        row(list, "b.mp4").findViewById(R.id.toplinearcustom).performClick();
        assertEquals(movieB.getPath(), ((VideoItem) nextStarted().getParcelableExtra("videoclass")).path);
        row(list, "b.mp4").findViewById(R.id.imageView_favoption).performClick();
        assertFalse(((MyApplication) list.getApplication()).videoDatabase.isFavorite(movieB.getPath()));
        assertEquals(0, VideoLists.favouriteVideos.size());
        tap(list, R.id.mytemplatesview);
        assertEquals(List.of(), rows(list));
    }

    @Test
    public void deleteRemovesTheVideoEverywhereAndDropsAnEmptyFolder() throws Exception {
        VideoListActivity list = openList();
        tap(list, R.id.myfavoritesview);
        // Deleting clip.mp4 removes its file and its store row, and drops Camera from folderMap,
        // since it had no other video.
        row(list, "clip.mp4").findViewById(R.id.imageView_deleteoption).performClick();
        assertFalse(clip.exists());
        assertEquals(2, list.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(2, VideoLists.allVideos.size());
        assertEquals(Set.of("Movies"), VideoLists.folderMap.keySet());
        // Idle before reading the rows, so the list's refresh has run.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, rows(list).size());
    }

    @Test
    public void aCachedThumbnailIsReadAndItsFileClosed() throws Exception {
        new VideoScanner().scanVideos(app());
        VideoItem video = VideoLists.allVideos.get(0);
        // The task looks for a cached thumbnail under cache/thumbnails, named by the hash of the
        // Uri parsed from the video path; the test writes a 4x4 PNG there.
        File thumb = new File(new File(app().getCacheDir(), "thumbnails"), "" + Uri.parse(video.path).hashCode());
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counts the process's open file descriptors, on Linux, before the reads.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            new VideoScanner.ThumbnailTask(app()).doInBackground(video);
        }
        // If each of the 50 reads left its file open, the count would grow by at least 50; under
        // 25 allows for unrelated descriptors.
        assertTrue(new File("/proc/self/fd").list().length - open < 25);
    }

    @Test
    public void aVideoFromAnotherAppOpensInThePlayer() {
        grantStorage();
        // A file Uri for a video the store knows opens the player with that path.
        Intent file = new Intent(Intent.ACTION_VIEW, Uri.fromFile(movieA));
        Robolectric.buildActivity(HomeActivity.class, file).setup().get().findViewById(R.id.llstart).performClick();
        assertEquals(movieA.getPath(), ((VideoItem) nextStarted().getParcelableExtra("videoclass")).path);

        // Row ids follow insertion order, so id 2 is b.mp4, which is what the assertion expects.
        Intent content = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/2"));
        Robolectric.buildActivity(Splashactivity.class, content).setup().get().findViewById(R.id.llstart).performClick();
        assertEquals(movieB.getPath(), ((VideoItem) nextStarted().getParcelableExtra("videoclass")).path);

        // A path the store doesn't hold starts nothing, and the start screen finishes.
        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/none.mp4"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, unknown).setup().get();
        home.findViewById(R.id.llstart).performClick();
        assertNull(nextStarted());
        assertTrue(home.isFinishing());
    }
}
