package quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities;

import android.os.Process;

public class ExitHelper {

    /**
     * Ends the app's process, after its screens have finished.
     */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
