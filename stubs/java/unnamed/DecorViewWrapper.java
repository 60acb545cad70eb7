// Stand-in for androidx core's SoftwareKeyboardControllerCompat: holds the window's decor view.
package unnamed;

import android.view.View;

public final class DecorViewWrapper {
    public final View view;

    public DecorViewWrapper(View view) {
        this.view = view;
    }
}
