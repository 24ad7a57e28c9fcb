/*
 * Joins output name parts by plain concatenation with no separator, so the extension must carry
 * its dot: concat("clip", ".mp3") gives "clip.mp3".
 */
package unnamed;

/**
 * Builds output file names.
 */
public class StringBuilderHelper {

    public static String concat(String name, String extension) {
        return name + extension;
    }

    /**
     * The name with a number before the extension, as in "clip" + 2 + ".mp3" = "clip2.mp3".
     */
    public static String concatWithIndex(String name, int index, String extension) {
        return name + index + extension;
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
