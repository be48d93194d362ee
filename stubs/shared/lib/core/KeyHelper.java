package shared.lib.core;

/**
 * Stand-in for the ad SDK's key helper. It decodes nothing: every call throws, so the caller keeps
 * the address it already had.
 */
public class KeyHelper {

    public static String getKey(String encoded) {
        throw new UnsupportedOperationException("the stand-in ad SDK decodes no keys");
    }
}
