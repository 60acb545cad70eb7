// Stand-in for the class-initialisation trigger of androidx.lifecycle's ProcessLifecycleOwner.
package unnamed;

public final class LifecycleReport {
    public static int state;
}
