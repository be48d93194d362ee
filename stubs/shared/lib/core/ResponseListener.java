package shared.lib.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.android.volley.Response;
import com.pesonal.adsdk.ADS_SplashActivity;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's reply handler. The reply {"action", "url", "version_code",
 * "need_internet"} closes the retry dialog, stores need_internet and calls the callback: update
 * (only for a version above the app's), redirect, reload, or else ready.
 */
public class ResponseListener implements Response.Listener<JSONObject> {
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;
    public final AdCallback callback;
    public final int versionCode;

    public ResponseListener(Context context, SharedPreferences.Editor editor, Dialog dialog, TextView retryButton,
                            ADS_SplashActivity activity, AdCallback callback, int versionCode) {
        this.editor = editor;
        this.dialog = dialog;
        this.callback = callback;
        this.versionCode = versionCode;
    }

    @Override
    public void onResponse(JSONObject reply) {
        dialog.dismiss();
        editor.putBoolean("need_internet", reply.optBoolean("need_internet", true)).apply();
        String action = reply.optString("action");
        String url = reply.optString("url");
        if (action.equals("update") && reply.optInt("version_code") > versionCode) {
            callback.onUpdate(url);
        } else if (action.equals("redirect")) {
            callback.onRedirect(url);
        } else if (action.equals("reload")) {
            callback.onReload();
        } else {
            callback.onReady();
        }
    }
}
