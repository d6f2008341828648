/*
 * Stand-in for the device's media store (Android's MediaProvider, authority "media"), which Robolectric
 * lacks: one table of files in an in-memory SQLite database. insert() on .../images/media or
 * .../video/media adds a row of that media type (1 or 3); query() answers .../file, .../images/media,
 * .../video/media and their /<id> rows. install() registers it with Robolectric.
 */
package com.teltario.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

public class MediaStoreStandIn extends ContentProvider {
	private SQLiteDatabase db;

	public static MediaStoreStandIn install() {
		return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, media_type INTEGER)");
		return true;
	}

	/** The media type a URI names: 1 for images, 3 for video, 0 for all files. */
	private static int mediaType(Uri uri) {
		// The volume segment is ignored, so internal and external URIs share one table;
		// MediaProvider keeps volumes apart.
		List<String> s = uri.getPathSegments();
		return s.size() < 2 ? 0 : s.get(1).equals("images") ? 1 : s.get(1).equals("video") ? 3 : 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (mediaType(uri) != 0) {
			row.put("media_type", mediaType(uri));
		}
		return ContentUris.withAppendedId(uri, db.insert("files", null, row));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> where = new ArrayList<>();
		List<String> args = new ArrayList<>();
		if (mediaType(uri) != 0) {
			where.add("media_type = ?");
			args.add(String.valueOf(mediaType(uri)));
		}
		if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
			where.add("_id = ?");
			args.add(uri.getLastPathSegment());
		}
		if (selection != null) {
			where.add("(" + selection + ")");
			args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
		}
		return db.query("files", projection, where.isEmpty() ? null : TextUtils.join(" AND ", where),
				args.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI; MediaProvider returns MIME types for its media URIs.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Throws here; MediaProvider updates the matching rows.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Throws here; MediaProvider deletes the matching rows.
		throw new UnsupportedOperationException();
	}
}
