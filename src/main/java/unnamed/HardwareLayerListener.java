/*
 * Gives an animated view a hardware layer for the length of one animation. At start, a layer is
 * set only if the view draws overlapping content and has no layer yet. The flag records that, so
 * the end hook removes only a layer it added.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HardwareLayerListener extends AnimatorListenerAdapter {
    public final View view;
    public boolean hardwareLayerSet = false;

    public HardwareLayerListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
            hardwareLayerSet = true;
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Alpha is reset to fully opaque at every end, whether or not a layer was set.
        ViewUtilsProvider.alphaHelper.setAlpha(view, 1.0f);
        if (hardwareLayerSet) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
