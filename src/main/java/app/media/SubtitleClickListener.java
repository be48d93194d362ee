package app.media;

import android.media.MediaFormat;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/**
 * Loads the file at controller.subtitlePath according to its extension. The dialog is dismissed
 * afterwards in every case.
 */
public class SubtitleClickListener implements View.OnClickListener {

    public final SubtitleController controller;
    public final VideoView videoView;
    public final TextView subtitlesView;

    public SubtitleClickListener(SubtitleController controller, VideoView videoView, TextView subtitlesView) {
        this.controller = controller;
        this.videoView = videoView;
        this.subtitlesView = subtitlesView;
    }

    @Override
    public void onClick(View view) {
        String path = controller.subtitlePath;
        try {
            // The extension check is case-sensitive, so "SRT" falls through to the unsupported
            // branch.
            String extension = path.substring(path.lastIndexOf(".") + 1);
            // Below KitKat nothing is loaded and only the dialog is dismissed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // vtt goes to the VideoView subtitle source with the subtitle text hidden. srt goes
                // through MediaPlayer timed text with the subtitle text shown.
                if (extension.equals("vtt")) {

                    File file = new File(controller.subtitlePath);
                    FileInputStream stream = null;
                    if (file.exists()) {
                        try {
                            stream = new FileInputStream(file);
                        } catch (Exception e) {
                            // an unreadable file is passed on as a null stream
                        }
                    }
                    videoView.addSubtitleSource(stream, MediaFormat.createSubtitleFormat("text/vtt", Locale.ENGLISH.getLanguage()));
                    subtitlesView.setVisibility(View.GONE);
                } else if (extension.equals("srt")) {

                    subtitlesView.setVisibility(View.VISIBLE);
                    controller.attachSubtitles();
                } else {
                    Toast.makeText(SubtitleController.activity, "Only srt/vtt files supported", Toast.LENGTH_SHORT).show();
                    subtitlesView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            Toast.makeText(SubtitleController.activity, "Subtitles could not be loaded", Toast.LENGTH_SHORT).show();
        }

        // Any exception above, including a null path, is shown as a toast, and this dismissal
        // still runs.
        controller.dialog.dismiss();
    }

}
