// Stand-in for androidx window's WindowMetricsCalculator companion: the shared calculator.
package unnamed;

public final class ProfileHolder {
    public static final WindowMetricsStrategy strategy = new WindowMetricsStrategy();
}
