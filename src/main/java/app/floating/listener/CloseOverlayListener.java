package app.floating.listener;

import android.view.View;

import quasavia.fotoeditorinc.snacklyvideoplayer.service.FloatingScreenService;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CloseOverlayListener implements View.OnClickListener {
    public final FloatingScreenService service;

    public CloseOverlayListener(FloatingScreenService service) {
        this.service = service;
    }
    @Override
    public void onClick(View v) {
        // Removes the overlay at once; the repeating task removes it only if it still has a
        // parent.
        service.windowManager.removeView(service.floatingView);

        // Keeps removing the overlay every second in case it is still attached, until the service
        // is destroyed and shuts the scheduler down.
        service.removalScheduler = Executors.newScheduledThreadPool(1);
        service.removalScheduler.scheduleAtFixedRate(new RemoveOverlayTask(service), 0L, 1L, TimeUnit.SECONDS);
        // Called after the removal task is scheduled.
        service.stopSelf();
    }
}
