// Stand-in for androidx core's WindowInsetsCompat: wraps the platform insets; impl takes androidx type masks.
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final Impl impl;

    public WindowInsetsCompat(WindowInsets insets) {
        this.impl = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets platformInsets;

        Impl(WindowInsets platformInsets) {
            this.platformInsets = platformInsets;
        }

        /** typeMask uses androidx bits: 1 status, 2 navigation, 4 caption, ... 512 system overlays (519 = system bars). */
        public boolean isVisible(int typeMask) {
            int[] platform = {WindowInsets.Type.statusBars(), WindowInsets.Type.navigationBars(), WindowInsets.Type.captionBar(), WindowInsets.Type.ime(), WindowInsets.Type.systemGestures(), WindowInsets.Type.mandatorySystemGestures(), WindowInsets.Type.tappableElement(), WindowInsets.Type.displayCutout(), 0, WindowInsets.Type.systemOverlays()};
            int types = 0;
            for (int i = 0; i < platform.length; i++) {
                if ((typeMask & (1 << i)) != 0) {
                    types |= platform[i];
                }
            }
            return this.platformInsets.isVisible(types);
        }
    }
}
