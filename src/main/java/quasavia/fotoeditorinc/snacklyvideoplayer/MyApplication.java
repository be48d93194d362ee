package quasavia.fotoeditorinc.snacklyvideoplayer;

import android.app.Application;
import android.os.Handler;

import app.media.VideoDatabase;

public class MyApplication extends Application {

    // Binds a Handler to the thread that loads this class
    static {
        new Handler();
    }

    /**
     * Replaced each time HomeActivity.launchNextScreen runs.
     */
    public VideoDatabase videoDatabase;
}
