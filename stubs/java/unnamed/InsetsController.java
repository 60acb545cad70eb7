// Stand-in for androidx core's WindowInsetsControllerCompat.Impl: hides the system bars of a window.
package unnamed;

public interface InsetsController {
    void initialize();

    void applyBehavior();
}
