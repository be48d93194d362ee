/*
 * Scheduled removal step: each run posts to the service's handler, and the overlay is removed
 * there only while it still has a parent, that is, while attached.
 */
package app.floating.listener;

import quasavia.fotoeditorinc.snacklyvideoplayer.service.FloatingScreenService;

public class RemoveOverlayTask implements Runnable {
    public final FloatingScreenService service;

    public RemoveOverlayTask(FloatingScreenService service) {
        this.service = service;
    }
    @Override
    public void run() {
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                if (service.floatingView != null && service.floatingView.getParent() != null) {
                    service.windowManager.removeView(service.floatingView);
                }
            }
        });
    }
}
