package app.video.player.promo.data;

import android.content.Context;
import android.os.AsyncTask;

import app.core.video.splash.util.ApiClient;

/**
 * Reports the app's name to the more-apps server once, on the first launch with a connection.
 */
public class ServerCheckTask extends AsyncTask<String, Void, Void> {
    public Context context;

    public ServerCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(String... appName) {
        ApiClient.fetch(appName[0], "check", true, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        return null;
    }
}
