// Stand-in for androidx.fragment's listener that hides a view and its stand-ins when an exit transition ends.
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class HideViewListener {
    public final View view;
    public final ArrayList views;

    public HideViewListener(View view, ArrayList views) {
        this.view = view;
        this.views = views;
    }
}
