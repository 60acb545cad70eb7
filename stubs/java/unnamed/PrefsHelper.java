// Stand-in for androidx.preference's PreferenceManager: the app's default shared preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
