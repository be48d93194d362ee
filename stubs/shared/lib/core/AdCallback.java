package shared.lib.core;

/**
 * Stand-in for the ad SDK's launch-check callback: what the server's reply asks the app to do.
 */
public interface AdCallback {
    void onUpdate(String url);

    void onRedirect(String url);

    void onReady();

    void onReload();
}
