package app.video.player.promo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The update and install dialogs' button: opens the link the server gave.
 */
public class InstallClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String url;

    public InstallClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
