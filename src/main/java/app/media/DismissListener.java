/*
 * Closes the controller's dialog when clicked, so the controller's dialog field must be set before
 * any click arrives.
 */
package app.media;

import android.view.View;

public class DismissListener implements View.OnClickListener {

    public final SubtitleController controller;

    public DismissListener(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.dialog.dismiss();
    }

}
