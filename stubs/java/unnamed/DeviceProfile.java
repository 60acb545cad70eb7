// Stand-in for androidx window's WindowMetrics: a window's bounds and density.
package unnamed;

public final class DeviceProfile {
    public final InsetRect bounds;
    public final float density;

    public DeviceProfile(InsetRect bounds, float density) {
        this.bounds = bounds;
        this.density = density;
    }
}
