// Stand-in for androidx.core's TypefaceCompat implementation: builds a typeface from provider font files.
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.util.List;

public final class TypefaceCompat {
    public static final TypefaceCompat instance = new TypefaceCompat();

    public Typeface buildFromFontInfos(Context context, List<FontInfo[]> families, int style) {
        Typeface typeface = null;
        for (FontInfo[] fonts : families) {
            typeface = buildFromFontInfo(context, fonts, style);
            if (typeface != null) {
                return typeface;
            }
        }
        return typeface;
    }

    public Typeface buildFromFontInfo(Context context, FontInfo[] fonts, int style) {
        for (FontInfo font : fonts) {
            try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(font.uri, "r")) {
                if (file != null) {
                    return Typeface.create(new Typeface.Builder(file.getFileDescriptor()).build(), style);
                }
            } catch (Exception e) {
                // The next font is tried.
            }
        }
        return null;
    }
}
