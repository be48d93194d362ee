package app.video.player.promo.ui;

import android.view.View;

import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.BackActivity;

/**
 * "No" on the exit dialog: closes the dialog and stays.
 */
public class NoClickListener implements View.OnClickListener {
    public final BackActivity activity;

    public NoClickListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
