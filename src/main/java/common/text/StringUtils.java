package common.text;

public class StringUtils {

    /**
     * A builder holding first followed by second.
     */
    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
