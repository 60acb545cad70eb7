// Stand-in for a library's helper that joins three strings.
package unnamed;

public final class StringHelper {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
