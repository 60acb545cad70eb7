// Stand-in for androidx.core's FontProvider: asks each request's provider for its font files.
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class FontProvider {
    public static FontFamilyResult query(Context context, List<FontRequest> requests) throws PackageManager.NameNotFoundException {
        List<FontInfo[]> families = new ArrayList<>();
        for (FontRequest request : requests) {
            String authority = request.identifier.substring(0, request.identifier.indexOf('-'));
            if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
                throw new PackageManager.NameNotFoundException("No package found for authority: " + authority);
            }
            List<FontInfo> fonts = new ArrayList<>();
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
            try (Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id", "result_code"}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    fonts.add(new FontInfo(Uri.withAppendedPath(uri, cursor.getString(0)), cursor.getInt(1)));
                }
            }
            families.add(fonts.toArray(new FontInfo[0]));
        }
        return new FontFamilyResult(0, families);
    }
}
