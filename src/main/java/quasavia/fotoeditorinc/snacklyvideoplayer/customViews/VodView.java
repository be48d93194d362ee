package quasavia.fotoeditorinc.snacklyvideoplayer.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the player and floating layouts.
 */
public class VodView extends VideoView {

    public VodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
