/*
 * Resizes a video surface in response to a pinch. onScaleBegin seeds the working size from the
 * view's current pixel size. Each onScale then multiplies that size by the detector's scale factor
 * and, while the width stays in range, applies it to the surface holder and the shared layout
 * params. The range comes from the shorter display side, measured once in the constructor.
 */
package app.floating.gesture;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import quasavia.fotoeditorinc.snacklyvideoplayer.customViews.VodView;
import quasavia.fotoeditorinc.snacklyvideoplayer.service.FloatingScreenService;

public class PinchResizeListener implements ScaleGestureDetector.OnScaleGestureListener {
    public int videoWidth;
    public int videoHeight;
    public ViewGroup.LayoutParams layoutParams;
    public VodView videoView;
    public int screenMinSide, screenHeight;

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Compound assignment truncates the product back to int, so 600 × 1.05 becomes 630 and 600
        // × 1.0017 becomes 601; the fields change even when the size is not applied.
        videoWidth *= scaleGestureDetector.getScaleFactor();
        videoHeight *= scaleGestureDetector.getScaleFactor();
        // Only resize while the width stays between a third of and the full shorter screen side
        if (videoWidth < screenMinSide) {
            // Example: on a 1080 × 2340 display the bound is 1080, so widths 361 to 1079 are
            // applied.
            if (videoWidth > screenMinSide/3) {
                SurfaceHolder holder = videoView.getHolder();
                holder.setFixedSize(videoWidth, videoHeight);
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight;
            }
        }
        return true;
    }

    public PinchResizeListener(ViewGroup.LayoutParams layoutParams, VodView videoView, FloatingScreenService service) {
        this.layoutParams = layoutParams;
        this.videoView = videoView;
        DisplayMetrics displayMetrics = service.getApplicationContext().getResources().getDisplayMetrics();
        screenMinSide = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenMinSide = screenMinSide > screenHeight ? screenHeight : screenMinSide;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        videoWidth = videoView.getWidth();
        videoHeight = videoView.getHeight();
        Log.d("onScaleBegin", "scale="+scaleGestureDetector.getScaleFactor()+", w="+videoWidth+", h="+videoHeight);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Log.d("onScaleEnd", "scale="+scaleGestureDetector.getScaleFactor()+", w="+videoWidth+", h="+videoHeight);

    }
}
