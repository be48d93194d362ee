/*
 * Robolectric tests of the more-apps screens against a local server set up by Fixtures.server with
 * path and reply pairs. They cover the splash grid's fetch and cache, refetching a stale cache
 * online and showing it offline, taps on apps, and back handling with and without apps. They also
 * cover the exit screen and its dialog, a single fetch of an empty reply, and the privacy page's
 * web client.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static quasavia.fotoeditorinc.snacklyvideoplayer.Fixtures.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.core.video.splash.util.AppConfig;
import app.core.video.splash.util.PrefManager;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.BackActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.SplashScreen;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.Splashactivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.WebActivity;
import standin.ReplyServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * A privacy link and two apps. ONE_APP has one app and no link, so a count of 1 or 2 in the
     * grid tells cached data from fetched data.
     */
    static final String APPS = "{\"privacy_link\": \"https://privacy.example/policy\", \"data\": ["
            + "{\"application_name\": \"Photo Editor\", \"application_link\": \"market://details?id=photo\", \"icon\": \"p.png\"},"
            + "{\"application_name\": \"Music Player\", \"application_link\": \"market://details?id=music\", \"icon\": \"m.png\"}]}";
    static final String ONE_APP = "{\"data\": [{\"application_name\": \"Old\", \"application_link\": \"market://old\", \"icon\": \"o.png\"}]}";
    ReplyServer server;

    @After
    public void stopServer() {
        // Each test assigns server, and stopping it after every test keeps one test's replies and
        // request counts out of the next.
        server.stop();
    }

    static GridView grid(android.app.Activity activity, int id) throws InterruptedException {
        GridView grid = activity.findViewById(id);
        // The adapter is set only after the background fetch or cache read posts back to the main
        // thread, so the looper is run until it appears.
        idleUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    static String hoursAgo(int hours) {
        // Uses the same "dd-MM-yyyy HH:mm:ss" form as the cached fetch time. The L keeps the
        // product in long; 7 hours gives 25200000 ms.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    @Test
    public void theSplashGridIsFetchedThenReadFromTheCache() throws Exception {
        server = server("splash_7/1787", APPS);
        Splashactivity start = Robolectric.buildActivity(Splashactivity.class).setup().get();
        GridView grid = grid(start, R.id.gvMoreApps);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("https://privacy.example/policy", AppConfig.privacyLink);
        // The banner stays invisible when fresh data was fetched; the offline test shows it
        // visible.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.banner_layout).getVisibility());

        Splashactivity again = Robolectric.buildActivity(Splashactivity.class).setup().get();
        assertEquals(2, grid(again, R.id.gvMoreApps).getAdapter().getCount());
        // The second launch is served from the cache, so the server still counts a single request.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aStaleCacheIsFetchedAgainOnlineAndShownOffline() throws Exception {
        server = server("splash_7/1787", APPS);
        PrefManager cache = PrefManager.getInstance(app());
        cache.putString("splash1_json", ONE_APP);
        // A 7-hour-old fetch time marks the cache as stale for this test.
        cache.putString("time_of_get_app_splash", hoursAgo(7));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network: the stale one-app cache must be shown, the banner made visible, and
        // no request sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splashactivity offline = Robolectric.buildActivity(Splashactivity.class).setup().get();
        assertEquals(1, grid(offline, R.id.gvMoreApps).getAdapter().getCount());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(0, server.requests.size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        GridView grid = Robolectric.buildActivity(Splashactivity.class).setup().get().findViewById(R.id.gvMoreApps);
        // Back online, the same stale cache is fetched again, and the grid only reaches 2 apps
        // when the reply arrives.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void tappingAnAppOpensItsLinkOrToastsWhenNothingCan() throws Exception {
        server = server("splash_7/1787", APPS);
        Splashactivity start = Robolectric.buildActivity(Splashactivity.class).setup().get();
        GridView grid = grid(start, R.id.gvMoreApps);
        // A click at position 1, id 1, must start a view intent for that app's link.
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=music", nextStarted().getDataString());
        // From here on an intent that no activity can handle fails, so a tap must end in the toast
        // instead.
        shadowOf(app()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithAppsListedOpensTheExitScreen() throws Exception {
        server = server("splash_7/1787", APPS);
        Splashactivity start = Robolectric.buildActivity(Splashactivity.class).setup().get();
        grid(start, R.id.gvMoreApps);
        start.onBackPressed();
        // With apps listed, back goes to the exit screen instead of exiting.
        assertEquals(BackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backWithoutAppsExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        // A server with no replies leaves the splash grid without apps. Waiting for its one
        // request makes sure the fetch has finished before back is pressed.
        server = server();
        Splashactivity start = Robolectric.buildActivity(Splashactivity.class).setup().get();
        idleUntil(() -> server.requests.size() == 1);
        start.onBackPressed();
        shadowOf(getMainLooper()).idle();
        TextView prompt = start.findViewById(R.id.snackbar_text);
        assertEquals("click BACK again to exit", prompt.getText().toString());
        // The prompt text is expected in opaque white.
        assertEquals(0xFFFFFFFF, prompt.getCurrentTextColor());
        // After 2.1 s the two-second window has passed, so the next back counts as a first press
        // again and does not finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        start.onBackPressed();
        assertFalse(start.isFinishing());
        start.onBackPressed();
        assertTrue(start.isFinishing());
        // Two presses in a row finish the screen and kill the process, as ExitHelper does.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theExitScreenListsAppsAndItsDialogStaysOnNoAndExitsOnYes() throws Exception {
        // The exit screen fetches its own path. The second instance must read the cache, so only
        // one request is sent.
        server = server("exit_7/1787", APPS);
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertEquals(2, grid(exit, R.id.grid_More_Apps).getAdapter().getCount());
        assertEquals(2, grid(Robolectric.buildActivity(BackActivity.class).setup().get(), R.id.grid_More_Apps).getAdapter().getCount());
        assertEquals(1, server.requests.size());

        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog holds a native ad container as well as its two buttons.
        assertNotNull(dialog.findViewById(R.id.native_container));
        // "No" only dismisses the dialog. A second back opens it again, and "Yes" finishes the
        // screen and kills the process.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anEmptyExitReplyIsFetchedOnce() throws Exception {
        server = server("exit_7/1787", "");
        Robolectric.buildActivity(BackActivity.class).setup();
        // After the first request, waiting another 500 ms checks that an empty reply does not make
        // the screen fetch again.
        idleUntil(() -> server.requests.size() > 0);
        Thread.sleep(500);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void theStartScreensPrivacyLinkOpensThePageWhichSendsOtherSchemesOut() throws Exception {
        // The root path answers the start screen's ready action, and splash_7/1787 answers the
        // grid.
        server = server("", "{\"action\": \"ready\"}", "splash_7/1787", APPS);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash writes need_internet into "ad_pref" once its check is done. Then 5 s of
        // main-looper time lets its delayed move to the start screen run.
        idleUntil(() -> splash.getSharedPreferences("ad_pref", 0).contains("need_internet"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Splashactivity start = (Splashactivity) launch(nextStarted()).get();
        grid(start, R.id.gvMoreApps);
        TextView privacy = start.findViewById(R.id.txt_privacy);
        assertEquals("Privacy policy", privacy.getText().toString());
        privacy.performClick();
        WebActivity web = (WebActivity) launch(nextStarted()).get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        // The web page is the privacy link that the splash fetch stored in AppConfig.
        assertEquals("https://privacy.example/policy", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Web links load inside the view, which returns false. Other schemes return true and are
        // sent out as ACTION_VIEW intents.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://privacy.example/more"));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:privacy@example.org"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:privacy@example.org", mail.getDataString());
        shadowOf(app()).checkActivities(true);
        // With nothing able to open the link, the client still takes the load and shows a toast
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:privacy@example.org"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        // A load error is shown to the user as its description text.
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://privacy.example/policy");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
