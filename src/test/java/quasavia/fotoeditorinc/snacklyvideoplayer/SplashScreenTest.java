/*
 * Robolectric tests launch SplashScreen against a local ReplyServer and check what it does with
 * each reply action, with a failed request and with no network. launchWith starts the server with
 * one reply and idles until need_internet is stored in the ad_pref preferences, the sign that the
 * reply was handled. Each test stores its server in the shared field so stopServer can shut it
 * down afterwards. The last test checks the query the launch builds and that repeated launches ask
 * the server for check once.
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
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.SplashScreen;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.Splashactivity;
import shared.lib.core.AdManager;
import standin.ReplyServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Set by every test, since stopServer calls stop on it with no null check.
     */
    ReplyServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches SplashScreen with the ad server answering reply, and waits until it is handled. */
    SplashScreen launchWith(String reply) throws Exception {
        server = server("", reply);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Waiting on the stored key rather than a set time lets the reply arrive whenever it does.
        idleUntil(() -> splash.getSharedPreferences("ad_pref", 0).contains("need_internet"));
        return splash;
    }

    /**
     * The next started intent must be a VIEW of exactly the link the reply gave.
     */
    static void assertOpens(String link) {
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }

    @Test
    public void readyShowsTheInterstitialAfterFiveSecondsAndItsCloseOpensSplashactivity() throws Exception {
        SplashScreen splash = launchWith("{\"action\": \"ready\", \"need_internet\": false}");
        // The reply's false is stored; the default of true in this read would show if it were not.
        assertFalse(splash.getSharedPreferences("ad_pref", 0).getBoolean("need_internet", true));
        // Nothing has started at 4900 ms and Splashactivity has by 5100 ms, so the interstitial
        // closes at about 5 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Splashactivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateShowsTheUpdateDialogWhoseButtonOpensTheLink() throws Exception {
        launchWith("{\"action\": \"update\", \"version_code\": 2, \"url\": \"market://details?id=new\"}");
        // The update dialog's button is the view with id update; its label is checked before it is
        // clicked.
        TextView update = ShadowDialog.getLatestDialog().findViewById(R.id.update);
        assertEquals("Update Now", update.getText().toString());
        update.performClick();
        assertOpens("market://details?id=new");
    }

    @Test
    public void redirectShowsTheInstallDialogWhoseButtonOpensTheLink() throws Exception {
        launchWith("{\"action\": \"redirect\", \"url\": \"market://details?id=moved\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Redirect reuses the update view id for its button, under its own title.
        assertEquals("Install our new app now and enjoy", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.update).performClick();
        assertOpens("market://details?id=moved");
    }

    @Test
    public void reloadStartsSplashScreenAgain() throws Exception {
        // Reload starts SplashScreen again as a new activity and finishes this one.
        SplashScreen splash = launchWith("{\"action\": \"reload\"}");
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedRequestShowsTheRetryDialog() throws Exception {
        server = server();
        Robolectric.buildActivity(SplashScreen.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.retry_buttton));
    }

    @Test
    public void offlineTheRetryDialogShowsAndItsButtonChecksAgainOnceOnline() throws Exception {
        server = server();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the activity sees as offline; the online info is kept to
        // restore later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        // Still offline, retry starts nothing; once online it starts SplashScreen again and
        // finishes itself.
        retry.findViewById(R.id.retry_buttton).performClick();
        assertNull(nextStarted());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.findViewById(R.id.retry_buttton).performClick();
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theCheckCarriesTheDayMarkerAndTheServerCheckRunsOnce() throws Exception {
        server = server("", "{}", "check", "");
        // The query carries the package name; the parameter names are matched just as the code
        // sends them.
        String prefix = server.url() + "?PHSUGSG6783019KG=quasavia.fotoeditorinc.snacklyvideoplayer&AFHJNTGDGD563200K=";
        SplashScreen first = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(first.apiUrl.startsWith(prefix));
        // The first launch puts 13421 in the value before the last pair; the second has 87332, and
        // after AdManager's stored date is set back the third has 26894.
        assertTrue(first.apiUrl.endsWith("&DTNHGNH7843DFGHBSA=13421&DBMNBXRY4500991G=TRSOFTAG82382I"));
        assertEquals("1", first.appPrefs.getString("gm", ""));
        assertTrue(Robolectric.buildActivity(SplashScreen.class).setup().get().apiUrl.contains("=87332&"));
        // commit writes before the next launch reads the date.
        AdManager.prefs.edit().putString("date", "01-Jan-2000").commit();
        assertTrue(Robolectric.buildActivity(SplashScreen.class).setup().get().apiUrl.contains("=26894&"));
        // Three launches make four requests, and check is among them only once.
        idleUntil(() -> server.requests.size() == 4);
        assertEquals(1, Collections.frequency(server.requests, "check"));
    }
}
