/*
 * Small static helpers shared across the framework: a thread-safe counter for request ids, the
 * path of a file's etag sidecar, file and zip operations built on one buffered copy loop, and
 * VariantData, a tagged value that converts between integer, float and string when read. Most file
 * helpers do not throw: on failure they print the stack trace and return false, null or an empty
 * string, so callers must check the result. zipFiles and checksum work as a pair through the zip
 * comment, which zipFiles writes after the last entry and checksum reads back without opening any
 * entry.
 */
package com.belrebex.framework;

import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Shared helpers of the framework: ids, variant values for settings, and file operations.
 */
public final class Utilities {
	/**
	 * Starts at 0 and is only ever incremented, so the first call returns 1 and the second returns
	 * 2.
	 */
	private static final java.util.concurrent.atomic.AtomicInteger lastId = new java.util.concurrent.atomic.AtomicInteger();

	/**
	 * A new request id on every call, from any thread; never 0, which callers read as "none".
	 */
	public static int generateId() {
		return lastId.incrementAndGet();
	}

	/**
	 * Where the etag of file is kept: a hidden file beside it, so it stays out of the file's
	 * folder and out of its backup.
	 */
	public static File etagFile(File file) {
		// Example: for /saves/slot1.zip the etag lives at /saves/.slot1.zip.etag.
		return new File(file.getParentFile(), "." + file.getName() + ".etag");
	}

	/**
	 * File helpers. A zip made by zipFiles carries its checksum as its comment: the MD5 of the
	 * entry names and contents, or the stamp given instead. checksum reads it back.
	 */
	public static final class Files {
		/** Adds each of names (children of base/prefix) as (prefix + name, its file). */
		public static void enqueueEntries(ArrayDeque<Pair<String, File>> queue, File base, String prefix, String[] names) {
			// A null names array adds nothing, so a caller can pass a listing result straight
			// through.
			if (names != null) {
				for (String name : names) {
					// Example: base /data, prefix "cfg/" and name "a.ini" queue the entry
					// "cfg/a.ini" with the file /data/cfg/a.ini.
					queue.add(new Pair<String, File>(prefix + name, new File(base, prefix + name)));
				}
			}
		}

		/** The newest modification time of file and everything under it. */
		public static long lastModifiedTree(File file) {
			// Recursion ends at plain files, whose listFiles is null. Example: a folder stamped
			// 100 holding a file stamped 250 yields 250.
			long newest = file.lastModified();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					newest = Math.max(newest, lastModifiedTree(child));
				}
			}
			return newest;
		}

		/**
		 * Zips names into out: with a base they are paths relative to it and are stored as
		 * given, without one they are plain paths stored under their file names.
		 */
		public static boolean zipFiles(File out, String[] names, File base, String stamp, MessageDigest digest) {
			// try-with-resources closes the zip, which writes its directory and comment, even when
			// an entry fails; a failure returns false and leaves a partial file at out.
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
				for (String name : names) {
					// Example: base /saves with name "slot1/data.bin" stores "slot1/data.bin"; no
					// base with "/tmp/log.txt" stores "log.txt".
					File file = base != null ? new File(base, name) : new File(name);
					String entryName = base != null ? name : file.getName();
					zip.putNextEntry(new ZipEntry(entryName));
					if (digest != null) {
						// The entry name goes into the digest before its bytes, so renaming or
						// reordering entries changes the checksum even when the contents match.
						digest.update(entryName.getBytes(StandardCharsets.UTF_8));
					}
					// DigestInputStream feeds every byte it reads into digest, so copying the
					// entry also hashes it in the same pass.
					try (InputStream in = digest != null ? new DigestInputStream(new FileInputStream(file), digest) : new FileInputStream(file)) {
						copy(in, zip);
					}
					zip.closeEntry();
				}
				// BigInteger(1, ...) reads the digest as a positive number, and %032x pads to 32
				// hex digits so leading zero bytes are kept. When a digest is given, stamp is
				// ignored.
				zip.setComment(digest != null ? String.format("%032x", new BigInteger(1, digest.digest())) : stamp);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		/** Unpacks a zip into folder; the stream is left open. */
		public static boolean unzip(InputStream in, File folder) {
			ZipInputStream zip = new ZipInputStream(in);
			try {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					// Entry "maps/a.bin" becomes folder/maps/a.bin.
					File file = new File(folder, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// Parent folders are created first because a file entry can come before its
					// directory entry, or with no directory entry at all.
					file.getParentFile().mkdirs();
					// An existing file is overwritten. copy stops at the end of the current entry,
					// because the zip stream reports end of data there.
					try (OutputStream out = new FileOutputStream(file)) {
						copy(zip, out);
					}
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		/** The checksum a zip carries, or "" when it has none or cannot be read. */
		public static String checksum(File zip) {
			try (ZipFile file = new ZipFile(zip)) {
				String comment = file.getComment();
				// ZipFile.getComment gives null for a zip with no comment; this maps it to "".
				return comment != null ? comment : "";
			} catch (IOException e) {
				// A missing file or a non-zip also gives "", the same as a zip with no checksum.
				return "";
			}
		}

		/**
		 * Children go first because File.delete cannot remove a folder that is not empty. Failures
		 * on children are not reported, but the folder then stays and the result is false.
		 */
		public static boolean deleteRecursively(File file) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
			return file.delete();
		}

		public static boolean copyFile(File from, File to) {
			// to is created or truncated. Both streams are closed even if the copy fails midway.
			try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
				copy(in, out);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		public static File createTempFile(File folder) throws IOException {
			// The prefix meets File.createTempFile's minimum of three characters, and a null
			// suffix makes the name end in ".tmp".
			return File.createTempFile("tmp", null, folder);
		}

		/** The file's text, or null when it cannot be read. */
		public static String readText(File file) {
			// The whole file is held in memory and then decoded as UTF-8.
			try (InputStream in = new FileInputStream(file)) {
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				copy(in, out);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		public static boolean writeText(File file, String text) {
			try (OutputStream out = new FileOutputStream(file)) {
				// The file is replaced, not appended to.
				out.write(text.getBytes(StandardCharsets.UTF_8));
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		private static void copy(InputStream in, OutputStream out) throws IOException {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end of the stream, which ends the loop. The buffer is 8 KiB.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		}
	}

	/**
	 * An optionally signed run of decimal digits, e.g. "12" or "-3".
	 */
	public static final java.util.regex.Pattern INTEGER_PATTERN = java.util.regex.Pattern.compile("-?[0-9]+");

	/**
	 * A settings value exchanged with native code: mType 0 is an integer (booleans as 1 or 0),
	 * 1 a float and 2 a string; any other type holds no value.
	 */
	public static final class VariantData {
		/**
		 * Selects which of the three fields below holds the value; the other two are ignored.
		 */
		public int mType;
		public int mInt;
		public float mFloat;
		public String mString;

		/**
		 * Only the type is set, so the value starts as 0, 0.0 or null until a field is filled.
		 */
		public VariantData(int type) {
			mType = type;
		}

		public boolean isValid() {
			return mType >= 0 && mType <= 2;
		}

		public boolean getBoolean() {
			// Example: "0", "abc" and a float of 0.5 all read as false, because each turns into
			// the integer 0.
			return getInteger() != 0;
		}

		public float getFloat() {
			// Example: an integer 3 reads as 3.0, but the string "2.5" reads as 0.0, because
			// strings go through the integer rule.
			return mType == 1 ? mFloat : getInteger();
		}

		public int getInteger() {
			switch (mType) {
				case 0: return mInt;
				// The cast truncates toward zero, so -1.7 gives -1.
				case 1: return (int) mFloat;
				// Only whole decimal text is parsed, so "2.5" or " 7" give 0. Digits beyond the
				// int range match the pattern, and parseInt then throws NumberFormatException.
				case 2: return mString != null && INTEGER_PATTERN.matcher(mString).matches() ? Integer.parseInt(mString) : 0;
				default: return 0;
			}
		}

		public String getString() {
			switch (mType) {
				case 0: return Integer.toString(mInt);
				// Example: 1 as a float gives "1.0".
				case 1: return Float.toString(mFloat);
				case 2: return mString;
				default: return null;
			}
		}

		/**
		 * Compares with a plain Boolean, Integer, Float or String in this value's own terms.
		 */
		@Override
		public boolean equals(Object other) {
			// Each branch converts this value to the other object's type. Example: a float of 2.9
			// equals Integer 2 and Boolean true, while an integer 1 equals "1" and a float 1
			// equals "1.0" but not "1". Any other type, null included, is unequal.
			if (other instanceof Boolean)
				return getBoolean() == (Boolean) other;
			if (other instanceof Integer)
				return getInteger() == (Integer) other;
			if (other instanceof Float)
				return getFloat() == (Float) other;
			if (other instanceof String)
				return other.equals(getString());
			return false;
		}
	}
}
