// Stand-in for androidx core's SoftwareKeyboardControllerCompat: made for a window's decor view; nothing here uses it.
package unnamed;

import android.view.View;

public final class DecorViewWrapper {
    public DecorViewWrapper(View view) {
    }
}
