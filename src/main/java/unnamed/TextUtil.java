/*
 * Appends two strings to the builder and returns its whole content, including anything already in
 * it.
 */
package unnamed;

public final class TextUtil {
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
