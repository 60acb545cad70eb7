// Stand-in for androidx IconCompat: only the bitmap kind (type 1, the bitmap in mObj1) that callers build.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    public Object mObj1;

    /**
     * Type is ignored, unlike androidx, whose toIcon follows it.
     */
    public IconCompat(int type) {
    }

    public Icon toIcon(Context context) {
        return Icon.createWithBitmap((Bitmap) this.mObj1);
    }
}
