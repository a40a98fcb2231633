package com.quavevex.host;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The host's side of the device: its content providers, as far as the framework and the app ask
 * them. A test registers one with Robolectric.setupContentProvider(X.class, authority).
 */
public final class DeviceProviders {

	private DeviceProviders() {
	}

	/** A device content provider with nothing in it; the ones below fill in what they serve. */
	public abstract static class Empty extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/**
	 * The media provider (MediaStore.AUTHORITY), as far as the framework uses it here: it scans a
	 * file (the file:// camera output of an app with targetSdk below 30), which keeps its file URI.
	 */
	public static class Media extends Empty {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** The contacts (ContactsContract.AUTHORITY): people (name → mobile), each with one phone number. */
	public static class Phonebook extends Empty {
		public static final Map<String, String> people = new LinkedHashMap<String, String>();

		@Override
		public Cursor query(Uri uri, String[] p, String selection, String[] a, String o) {
			List<String> names = new ArrayList<String>(people.keySet());
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor c = new MatrixCursor(new String[] {"data1"});
				c.addRow(new Object[] {people.get(names.get(Integer.parseInt(selection.replaceAll("\\D", "")) - 1))});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
			for (int i = 0; i < names.size(); i++) c.addRow(new Object[] {i + 1, names.get(i), 1});
			return c;
		}
	}
}
