/*
 * Walks through the app from SplashScreen to Splashactivity and on to the video list, launching
 * each activity from the intent the one before it started. The flow advances only as far as the
 * app itself starts activities, so each step waits on what the screen needs before it is recorded.
 * show turns the view tree into one string per row of every RecyclerView or GridView through
 * collect and texts, prints it, and draws the decor view to a PNG. shots is the only state shared
 * between screens and numbers the files in order.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static quasavia.fotoeditorinc.snacklyvideoplayer.Fixtures.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.SplashScreen;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.Splashactivity;
import standin.ReplyServer;

/**
 * Starts the app as a user would: the launcher SplashScreen with the server stand-in answering
 * from src/test/resources/replies and three videos in the MediaStore stand-in, then taps start
 * on Splashactivity, granting storage at the prompt. Prints each screen and what it lists and
 * saves it as target/start-N-Screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Incremented before use, so the first file is number 1.
     */
    int shots = 0;

    @Test
    public void start() throws Exception {
        ReplyServer server = server();
        for (String path : new String[]{"", "splash_7/1787", "exit_7/1787"}) {
            // The root path reads ad.json; splash_7/1787 and exit_7/1787 read splash.json and
            // exit.json, taking the part before the first underscore.
            server.replies.put(path, new File("src/test/resources/replies/" + (path.isEmpty() ? "ad" : path.substring(0, path.indexOf('_'))) + ".json"));
        }
        mediaStore();
        addVideo("Movies", "holiday.mp4", 2048);
        addVideo("Movies", "birthday.mp4", 4096);
        addVideo("Camera", "clip.mp4", 1024);

        Activity splash = launch(new Intent(app(), SplashScreen.class)).get();
        show(splash);
        // The launch check's reply, then the 5 s before the (absent) interstitial closes.
        idleUntil(() -> splash.getSharedPreferences("ad_pref", 0).contains("need_internet"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The intent started after those 5 s opens Splashactivity, cast so its views can be
        // reached.
        Splashactivity start = (Splashactivity) launch(nextStarted()).get();
        GridView grid = start.findViewById(R.id.gvMoreApps);
        // The grid's adapter is set after the launch returns, so show waits for it in order to
        // list the grid's items.
        idleUntil(() -> grid.getAdapter() != null);
        show(start);

        // The first tap brings up the storage prompt, which answerPrompt grants; only the second
        // tap, with access held, starts the list.
        start.findViewById(R.id.llstart).performClick();
        answerPrompt(start, true);
        start.findViewById(R.id.llstart).performClick();
        Activity list = launch(nextStarted()).get();
        // Idling lets the list fill before it is shown.
        shadowOf(getMainLooper()).idle();
        show(list);
        server.stop();
    }

    void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> listed = new ArrayList<>();
        collect(root, listed);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " lists " + listed);
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    /** The texts shown in the screen's lists and grids. */
    static void collect(View view, List<String> listed) {
        // Outside lists the tree is searched down; inside a RecyclerView or GridView each direct
        // child is one row, joined from all its texts, and is not searched for nested lists.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            boolean isList = group instanceof RecyclerView || group instanceof GridView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isList) {
                    List<String> row = new ArrayList<>();
                    texts(group.getChildAt(i), row);
                    listed.add(String.join(" ", row));
                } else {
                    collect(group.getChildAt(i), listed);
                }
            }
        }
    }

    static void texts(View view, List<String> row) {
        if (view instanceof TextView) {
            // Any TextView is taken as a leaf, including subclasses such as Button.
            row.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
