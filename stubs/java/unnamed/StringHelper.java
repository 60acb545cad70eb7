// Stand-in for the string concatenation helper the library's minifier emits.
package unnamed;

public final class StringHelper {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
