// Stand-in for androidx.transition's ViewUtils: sets a view's transition alpha.
package unnamed;

import android.view.View;

public final class ViewUtilsProvider {
    public static final ViewUtilsProvider alphaHelper = new ViewUtilsProvider();

    public void setAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }
}
