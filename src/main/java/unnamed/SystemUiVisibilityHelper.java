/*
 * Watches system UI changes for the game activity and reports a 1 or 0 state through
 * FeralGameActivity.updateSystemUiVisibility, then schedules hideUi two seconds later. On API
 * levels above R it listens for window insets; on R and below it uses the older system UI
 * visibility callback. Only one of the two handlers is registered.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.belrebex.framework.FeralGameActivity;

public final class SystemUiVisibilityHelper implements WindowInsetsListener, View.OnSystemUiVisibilityChangeListener {
	
	public final FeralGameActivity activity;
	public final Handler handler;
	public final UiRunnable hideUi;
    /**
     * Raw flags from the last visibility callback.
     */
    public int visibility;
    public WindowInsetsCompat insets;
    
    public SystemUiVisibilityHelper(final FeralGameActivity gameActivity) {
        this.visibility = 0;
        this.activity = gameActivity;
        this.handler = new Handler(gameActivity.getMainLooper());
        this.hideUi = new UiRunnable(this, 5);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            final View decor = gameActivity.getWindow().getDecorView();
            WindowInsetsHelper.setWindowInsetsListener(decor, this);
        }
        else {
            gameActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        }
    }
    
    @Override
    public final void onSystemUiVisibilityChange(final int visibility) {
        FeralGameActivity.updateSystemUiVisibility(visibility);
        this.visibility = visibility;
        // Each call posts hideUi again, and earlier pending posts stay queued.
        this.handler.postDelayed(this.hideUi, 2000L);
    }
    
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final WindowInsetsCompat insets) {
        FeralGameActivity.updateSystemUiVisibility((insets.impl.isVisible(519)) ? 1 : 0);
        this.insets = insets;
        this.handler.postDelayed(this.hideUi, 2000L);
        return insets;
    }
}
