/*
 * Stand-in for the device's media provider (authority media), the host's part that a camera
 * intent goes through: for an app that targets a level before Android 11, starting the camera
 * turns its file:// output into a content URI by MediaStore.scanFile, and the camera app writes the
 * picture to the file that URI's row names. It is not part of the app: the tests register it under
 * Robolectric. Each scanned file gets the next id under the external files URI.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaProviderStandIn extends ContentProvider {

	private final List<String> scanned = new ArrayList<>();

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			scanned.add(arg);
			out.putParcelable(Intent.EXTRA_STREAM,
					ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size()));
		}
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** A scanned file's row: its path in the _data column, as the host's provider gives it. */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor row = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		int id = (int) ContentUris.parseId(uri);
		if (id >= 1 && id <= scanned.size()) {
			row.addRow(new Object[] { scanned.get(id - 1) });
		}
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return null;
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
