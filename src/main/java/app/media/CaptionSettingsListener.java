/*
 * Opens the system captioning settings screen when clicked. It starts that screen from the static
 * activity that the SubtitleController constructor sets, because the controller argument is not
 * stored.
 */
package app.media;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class CaptionSettingsListener implements View.OnClickListener {
    public CaptionSettingsListener(SubtitleController controller){}

    @Override
    public void onClick(View view) {
        SubtitleController.activity.startActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
    }
}
