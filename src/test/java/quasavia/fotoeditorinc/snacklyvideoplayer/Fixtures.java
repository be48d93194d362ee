package quasavia.fotoeditorinc.snacklyvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.MediaStoreProvider;
import standin.ReplyServer;

/**
 * What the start and the tests set up around the app: the MediaStore and server stand-ins, video
 * files, the storage grant, and following the screens the app starts.
 */
public class Fixtures {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the MediaStore stand-in for authority "media". */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Makes a video file of the given size in folder bucket and lists it on the external volume. */
    public static File addVideo(String bucket, String name, int bytes) throws IOException {
        File dir = new File(app().getExternalFilesDir(null), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Video.Media.DURATION, 65000);
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Starts the server stand-in with (path, reply text) pairs and points both settings at it. */
    public static ReplyServer server(String... pathsAndReplies) throws IOException {
        ReplyServer server = new ReplyServer();
        for (int i = 0; i < pathsAndReplies.length; i += 2) {
            File reply = File.createTempFile("reply", ".json");
            reply.deleteOnExit();
            Files.writeString(reply.toPath(), pathsAndReplies[i + 1]);
            server.replies.put(pathsAndReplies[i], reply);
        }
        System.setProperty("moreapps.server", server.url());
        System.setProperty("adsdk.server", server.url());
        return server;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Answers the app's last storage prompt as a user would: allow or deny. */
    public static void answerPrompt(Activity activity, boolean allow) {
        Intent prompt = nextStarted();
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (allow) {
            grantStorage();
        }
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, answer);
    }

    /** Runs what background threads post to the main looper, its clock still, until done holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and shows the activity an intent names, as the system would on startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
