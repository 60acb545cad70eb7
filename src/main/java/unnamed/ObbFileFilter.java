/*
 * Matching is by suffix and case-sensitive, so a name ending in .OBB is rejected.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts data files (.obb).
 */
public final class ObbFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(".obb");
	}
}
