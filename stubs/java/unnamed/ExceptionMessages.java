// Stand-in for Play Billing's internal exception describer.
package unnamed;

public final class ExceptionMessages {
    public static String describe(Exception e) {
        return e.getClass().getName() + ": " + e.getMessage();
    }
}
