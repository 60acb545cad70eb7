/*
 * Loads a downloadable-font Typeface synchronously and memoizes it per request set and style.
 * getFontSync looks up the key built by createCacheKey; on a miss it queries the font provider and
 * reduces the query status and per-font result codes to one code. It builds the Typeface from the
 * first family, or on Android Q and later with several families, from all of them. Only a
 * successful build is cached. The static executor, lock and fontWorker are set up once for the
 * whole class.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;
import android.provider.FontsContract;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader
{
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final TypefaceCache typefaceCache;
    public static final SimpleArrayMap fontWorker;

    static
    {
        typefaceCache = new TypefaceCache(16);
        fontWorker = new SimpleArrayMap(0);
        final NamedThreadFactory tf = new NamedThreadFactory();
        final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>();
        // No core threads and a maximum of one, so queued work runs one task at a time. With
        // allowCoreThreadTimeOut, an idle thread ends after 10 seconds.
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, queue, tf);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        lock = new Object();
    }
    
    /**
     * Example: identifiers a and b with style 2 give a-2;b-2. An empty list gives an empty key.
     */
    public static String createCacheKey(final int style, final List<FontRequest> requests) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < requests.size(); ++i) {
            final FontRequest provider = requests.get(i);
            sb.append(provider.identifier);
            sb.append("-");
            sb.append(style);
            if (i < requests.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }
    
    public static TypefaceResult getFontSync(final String cacheKey, final Context context, final List<FontRequest> providers, final int style) {
        final TypefaceCache cache = FontLoader.typefaceCache;
        // Closed by the outer finally, so every return path, including the early ones, ends this
        // trace section.
        TraceCompat.beginSection("getFontSync");
        try {
            final Typeface typeface = (Typeface)cache.get(cacheKey);
            if (typeface != null) {
                return new TypefaceResult(typeface);
            }
            FontFamilyResult result = null;
            try {
                    result = FontProvider.query(context, providers);
            }
            catch (PackageManager.NameNotFoundException e) {
                // A missing provider package is reported as provider-not-found rather than thrown.
                return new TypefaceResult(FontsContract.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
            }
            final List<FontInfo[]> families = result.fonts;
            FontInfo[] filteredInfo = null;
            // Reduce the query status and the per-font results to one result code
            int resultCode = FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
            switch (result.statusCode) {
                case FontsContract.FontFamilyResult.STATUS_OK: {
                    // Only the first family is checked. Statuses other than OK and
                    // WRONG_CERTIFICATES keep the font-load-error default.
                    filteredInfo = families.get(0);
                    if (filteredInfo == null || filteredInfo.length == 0) {
                        resultCode = FontsContract.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND;
                        break;
                    }
                    resultCode = 0;
                    for (final FontInfo fi : filteredInfo) {
                        if (fi.resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                            // The first font that is not OK decides. A negative code becomes the
                            // font-load-error reason, and a positive one passes through. Example:
                            // codes 0 then 3 give 3; codes 0 then -1 give the load error.
                            resultCode = fi.resultCode < 0 ? FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : fi.resultCode;
                            break;
                        }
                    }
                    break;
                }
                case FontsContract.FontFamilyResult.STATUS_WRONG_CERTIFICATES: {
                    resultCode = FontsContract.FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES;
                    break;
                }
            }
            // 0 here means every font of the first family loaded OK.
            if (resultCode != 0) {
                return new TypefaceResult(resultCode);
            }
            final Typeface typeface2;
            // Several families use the fallback builder only on API 29 and above. Otherwise any
            // extra families are ignored and only the first is built.
            if (families.size() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                TraceCompat.beginSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    typeface2 = TypefaceCompat.instance.buildFromFontInfos(context, families, style);
                }
                finally {
                    Trace.endSection();
                }
            }
            else {
                filteredInfo = families.get(0);
                TraceCompat.beginSection("TypefaceCompat.createFromFontInfo");
                try {
                    typeface2 = TypefaceCompat.instance.buildFromFontInfo(context, filteredInfo, style);
                }
                finally {
                    Trace.endSection();
                }
            }
            // A failed build is not cached, so a later call with the same key queries the provider
            // again.
            if (typeface2 == null) {
                return new TypefaceResult(FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
            }
            cache.put(cacheKey, typeface2);
            return new TypefaceResult(typeface2);
        }
        finally {
            Trace.endSection();
        }
    }
}
