/*
 * Static helpers with no shared state: phone-number checks, app version lookup, time and unit
 * conversions, unescaping, turning picked image uris into file paths, and downsampled bitmap
 * decoding. Both uri methods end in getDataColumn, which asks the content resolver for the media
 * DATA column.
 */
package com.garsavik.tools;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.Locale;
import java.util.regex.Pattern;

public class UtilTools {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 手机号码格式: 11 digits starting with 13..19 */
	public static boolean isPhone(String phone) {
		// The number is trimmed before matching, so surrounding spaces are allowed; null gives
		// false.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** versionCode of the installed app, or def when it can't be read */
	public static int getSystemVersion(Context context, int def) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return def;
		}
	}

	public static int getAppVersionCode(Context context) {
		// Gives 0 when the package info cannot be read.
		return getSystemVersion(context, 0);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 当前时间, in seconds */
	public static String getcurrentTimeMillis() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static float dip2px(Context context, float dpValue) {
		// The added 0.5 rounds only once the result is truncated to int; as a float, 10 dp at
		// density 1.5 comes out as 15.5.
		return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	public static int px2dip(Context context, int pxValue) {
		// Rounds to the nearest value: 45 px at density 2 gives 22.5 + 0.5, cast to 23.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 850 -> "850m", 1530 -> "1.5km" */
	public static String MakeMetersToKilometers(float meters) {
		if (meters < 1000) {
			// Below 1000 the metres are truncated, not rounded, so 999.9 gives "999m".
			return (int) meters + "m";
		}
		// Locale.US keeps a dot as the decimal separator: 1530 becomes 1.53, printed "1.5km".
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}

	/** Reverses JavaScript escape(): %XX and %uXXXX become their characters. */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			try {
				// %uXXXX needs four characters after the 'u', so i + 5 must be in range. For
				// "%u12" this fails, the two-digit rule then fails on 'u', and the '%' is kept as
				// text.
				if (c == '%' && i + 5 < src.length() && src.charAt(i + 1) == 'u') {
					sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				// Two hex digits after '%' give one char: "%20" becomes a space and i moves past
				// all three characters.
				if (c == '%' && i + 2 < src.length()) {
					sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			} catch (NumberFormatException e) {
				// not an escape: kept as it is
			}
			// A '%' too near the end, or followed by non-hex text, is copied as it is.
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** File path of a file:// or content:// image uri, or null */
	public static String imageUriToPath(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		return getDataColumn(context, uri, null, null);
	}

	/** File path of an image uri picked on Android 4.4 and later (document uris included) */
	@SuppressLint("NewApi")
	public static String getPath_for_more4_4(Context context, Uri uri) {
		if (uri != null && DocumentsContract.isDocumentUri(context, uri)) {
			// The document id is split at ':'; the part after the colon is a path below external
			// storage for one provider and an image _ID for the other.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// With no colon in the id, the result is the storage root followed by "/".
				return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			// Document uris from any other provider give null.
			return null;
		}
		// Uris that are not documents go the same way as on older systems.
		return imageUriToPath(uri, context);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for. Selection and args are null for a direct content
			// uri, or an _ID match against the images table.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			// no such row or column
		} finally {
			// The cursor is closed on every path, including the early return with a value.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Decodes the image at path scaled down by a power of two to fit 800x800, or null */
	public static Bitmap setCompressImage(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		// The first decode reads only the bounds; the loop then doubles the sample size until both
		// sides fit 800 * size. Example: 3000x2000 goes 1, 2, 4 (3000 <= 3200), so it decodes at
		// about 750x500.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		while (options.outWidth > 800 * size || options.outHeight > 800 * size) {
			size *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		return BitmapFactory.decodeFile(path, options);
	}
}
