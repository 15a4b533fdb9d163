/*
 * Serves one fixed file, novaImage.jpg in the app's private files directory, to whoever opens this
 * provider's Uri; query, insert, update and delete do nothing and return null or 0.
 */
package com.obrelix.motoboy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the camera app the file files/novaImage.jpg through a content Uri (EXTRA_OUTPUT); the
 * screens then read that file. Declared in the manifest with grantUriPermissions.
 */
public class FileContentProvider extends ContentProvider {

	private static final Uri CONTENT_URI = Uri.parse("content://com.obrelix.motoboy.FileContentProvider/novaImage.jpg");

	/**
	 * An instance getter for the static Uri, so callers build a throwaway provider just to read
	 * it.
	 */
	public Uri getCONTENT_URI() {
		return CONTENT_URI;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The Uri argument is ignored: any path under this authority opens the same file, in the
		// mode the caller asks for, such as "w" when the camera writes it.
		File imagem = new File(getContext().getFilesDir(), "novaImage.jpg");
		return ParcelFileDescriptor.open(imagem, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
