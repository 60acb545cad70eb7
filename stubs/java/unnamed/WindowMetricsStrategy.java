// Stand-in for androidx window's WindowMetricsCalculator: holds its density helper.
package unnamed;

public final class WindowMetricsStrategy {
    public final DensityProvider densityProvider = new DensityProvider();
}
