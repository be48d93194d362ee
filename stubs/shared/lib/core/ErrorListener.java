package shared.lib.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pesonal.adsdk.ADS_SplashActivity;

/**
 * Stand-in for the ad SDK's request error handler: a failed launch check shows the retry dialog.
 */
public class ErrorListener implements Response.ErrorListener {
    public final Dialog dialog;

    public ErrorListener(Context context, Dialog dialog, TextView retryButton, ADS_SplashActivity activity, AdCallback callback) {
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.show();
    }
}
