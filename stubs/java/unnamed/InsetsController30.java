// Stand-in for androidx core's WindowInsetsControllerCompat.Impl30: drives the platform insets controller.
package unnamed;

import android.view.Window;
import android.view.WindowInsets;

public class InsetsController30 implements InsetsController {
    public final Window window;
    public final int behavior;

    /** behavior is a WindowInsetsController.BEHAVIOR_* value. */
    public InsetsController30(Window window, DecorViewWrapper decorView, int behavior) {
        this.window = window;
        this.behavior = behavior;
    }

    @Override
    public void initialize() {
        this.window.getInsetsController().hide(WindowInsets.Type.systemBars());
    }

    @Override
    public void applyBehavior() {
        this.window.getInsetsController().setSystemBarsBehavior(this.behavior);
    }
}
