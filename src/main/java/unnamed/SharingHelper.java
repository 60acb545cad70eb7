/*
 * Two static helpers create the share folder and map a file in it to a URI. The provider side maps
 * such a URI back to the same path under the cache. Only reads are served: insert, update and
 * delete change nothing and report no rows.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Files are copied into a share folder under the cache before they leave the app, and are handed
 * out as content://<package>.share/<folder>/<name> URIs. This provider, declared in the manifest
 * without export, serves them read-only to the apps the URI is granted to.
 */
public final class SharingHelper extends ContentProvider {

	/** Kind 0 is the folder for email attachments, kind 1 the one for shared content. */
	public static File getShareFolder(Context context, int kind) {
		File folder = new File(new File(context.getCacheDir(), "share"), kind == 0 ? "email" : "content");
		// Created on every call, so callers can write into the returned folder at once; a folder
		// that already exists is left as it is.
		folder.mkdirs();
		return folder;
	}

	/** Null for a file outside the share folders. */
	public static Uri getShareUri(Context context, File file) {
		File folder = file.getParentFile();
		// Only a file exactly two levels below share passes: cache/share/email/a.png gets a URI,
		// while cache/share/a.png and cache/share/email/sub/a.png get null.
		if (folder == null || !new File(context.getCacheDir(), "share").equals(folder.getParentFile())) {
			return null;
		}
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".share").appendPath(folder.getName()).appendPath(file.getName()).build();
	}

	private File getFile(Uri uri) {
		// Takes the first two path segments as folder and name, the reverse of the layout built in
		// getShareUri.
		return new File(new File(new File(this.getContext().getCacheDir(), "share"), uri.getPathSegments().get(0)), uri.getPathSegments().get(1));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(this.getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// The type is guessed from the name's extension alone, with a generic binary type when the
		// extension is unknown.
		String type = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
		return type != null ? type : "application/octet-stream";
	}

	/** Answers the name and size that receiving apps ask for. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = this.getFile(uri);
		// Both columns come back in one row whatever projection is asked for.
		MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		cursor.addRow(new Object[]{file.getName(), file.length()});
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
