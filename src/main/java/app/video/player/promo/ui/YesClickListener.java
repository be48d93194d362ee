package app.video.player.promo.ui;

import android.view.View;

import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.BackActivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.ExitHelper;

/**
 * "Yes" on the exit dialog: closes every screen of the app and exits.
 */
public class YesClickListener implements View.OnClickListener {
    public final BackActivity activity;

    public YesClickListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
        activity.finishAffinity();
        ExitHelper.exitApp();
    }
}
