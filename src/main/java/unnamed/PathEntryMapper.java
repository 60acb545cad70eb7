/*
 * Two shared function objects, chosen by kind. Kind 0 turns a File into a CanonicalPath built from
 * its canonical absolute path. Any other kind formats a map entry as an indented line of key name,
 * an equals sign and the value. Byte arrays are printed element by element in brackets, not by
 * identity. Any throwable, including the IOException from canonicalisation, passes on unchanged
 * and undeclared.
 */
package unnamed;

import java.io.File;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PathEntryMapper extends Lambda implements Function1 {
    /**
     * Both instances have arity 1; only kind decides which branch runs.
     */
    public static final PathEntryMapper canonicalPathMapper = new PathEntryMapper(1, 0);
    public static final PathEntryMapper entryFormatter = new PathEntryMapper(1, 1);
    public final int kind;

    public PathEntryMapper(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0: {
                    File file = (File) input;
                    String path = file.getCanonicalFile().getAbsolutePath();
                    return new CanonicalPath(path);
                }
                default: {
                    Map.Entry entry = (Map.Entry) input;
                    Object value = entry.getValue();
                    String text;
                    if (value instanceof byte[]) {
                        byte[] bytes = (byte[]) value;
                        StringBuilder builder = new StringBuilder();
                        builder.append("[");
                        int count = 0;
                        // Example: the bytes 1 and -2 give "[1, -2]", and an empty array gives
                        // "[]", because the separator is added only before the second and later
                        // elements.
                        for (byte element : bytes) {
                            if (++count > 1) {
                                builder.append(", ");
                            }
                            builder.append(String.valueOf(element));
                        }
                        builder.append("]");
                        text = builder.toString();
                    } else {
                        text = String.valueOf(entry.getValue());
                    }

                    // The key must be a ContentKey or the cast throws. Example: name size with
                    // value 3 gives "  size = 3".
                    return "  " + ((ContentKey) entry.getKey()).name + " = " + text;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
