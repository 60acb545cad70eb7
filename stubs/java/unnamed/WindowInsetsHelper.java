// Stand-in for androidx core's ViewCompat.setOnApplyWindowInsetsListener.
package unnamed;

import android.view.View;

public final class WindowInsetsHelper {
    public static void setWindowInsetsListener(View view, WindowInsetsListener listener) {
        // A null listener still installs a callback here, unlike androidx, which clears the view's
        // listener.
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyWindowInsets(new WindowInsetsCompat(insets)).impl.platformInsets);
    }
}
