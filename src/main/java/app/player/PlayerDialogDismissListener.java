/*
 * Dismisses the dialog given at construction when the view is clicked. The activity argument is
 * accepted but not stored, so only the dialog is kept.
 */
package app.player;

import android.app.Dialog;
import android.view.View;

import quasavia.fotoeditorinc.snacklyvideoplayer.activities.VideoPlayerActivity;

public class PlayerDialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public PlayerDialogDismissListener(VideoPlayerActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
