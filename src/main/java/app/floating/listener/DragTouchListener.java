/*
 * Drags the floating window and forwards every touch to the service's tap and pinch detectors. The
 * down event records the window origin and raw touch point in service fields; each move places the
 * window at that origin plus the finger's travel and hides the controls, which reappear on
 * release.
 */
package app.floating.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import quasavia.fotoeditorinc.snacklyvideoplayer.service.FloatingScreenService;

public class DragTouchListener implements View.OnTouchListener {
    public final FloatingScreenService service;
    public WindowManager.LayoutParams layoutParams;

    public DragTouchListener(FloatingScreenService service) {
        this.service = service;
        layoutParams = service.layoutParams;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        service.gestureDetector.onTouchEvent(event);
        service.scaleGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.initialX = layoutParams.x;
                service.initialY = layoutParams.y;
                service.initialTouchX = event.getRawX();
                service.initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                service.controlsView.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: window at x = 100, touched at raw x 300 and moved to 350, lands at x =
                // 150.
                layoutParams.x = (int) (service.initialX + (event.getRawX() - service.initialTouchX));
                layoutParams.y = (int) (service.initialY + (event.getRawY() - service.initialTouchY));
                service.windowManager.updateViewLayout(service.floatingView, layoutParams);
                service.controlsView.setVisibility(View.INVISIBLE);
                break;
        }
        // Returning false lets the view's own touch handling run as well.
        return false;
    }
}
