package app.core.video.splash.util;

public class AppConfig {
    /**
     * The privacy page WebActivity loads, set from the splash JSON's "privacy_link".
     */
    public static String privacyLink;
}
