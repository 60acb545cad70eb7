// Stand-in for androidx core's WindowInsetsControllerCompat.Impl35: the same as Impl30 for hiding bars.
package unnamed;

import android.view.Window;

public final class InsetsController35 extends InsetsController30 {
    public InsetsController35(Window window, DecorViewWrapper decorView, int behavior) {
        super(window, decorView, behavior);
    }
}
