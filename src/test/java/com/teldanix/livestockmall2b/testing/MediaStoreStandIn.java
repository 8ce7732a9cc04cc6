package com.teldanix.livestockmall2b.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the device's media provider (authority "media"), which Robolectric lacks: the pictures
 * in the gallery (MediaStore.Images.Media rows; no thumbnails), and the file scan Android runs when an
 * app of target SDK below 30 hands the camera a file:// output (the camera then gets a content URI for
 * that file and writes the picture there).
 */
public final class MediaStoreStandIn extends ContentProvider {

    /**
     * files gives every known file an id equal to its index plus 1. gallery holds only what the
     * images query returns.
     */
    private final List<File> files = new ArrayList<>();
    private final List<File> gallery = new ArrayList<>();

    /** Installs the stand-in, with an empty gallery. */
    public static MediaStoreStandIn install() {
        // Registering under MediaStore.AUTHORITY routes the resolver's media URIs to this
        // provider.
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Puts pictures in the gallery. */
    public void gallery(File... pictures) {
        for (File picture : pictures) {
            gallery.add(picture);
            // Gallery pictures also go into files, so their ids share one numbering with scanned
            // files.
            files.add(picture);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only the file scan is answered. Any other call gets null.
        if (!"scan_file".equals(method)) {
            return null;
        }
        files.add(new File(arg));
        Bundle out = new Bundle();
        // The new file's id is files.size() after the add, that is its index plus 1. The first
        // scan on an empty provider gives id 1.
        out.putParcelable("android.intent.extra.STREAM", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
            for (File picture : gallery) {
                // indexOf finds the first match, so a picture added twice keeps its first id.
                rows.addRow(new Object[]{files.indexOf(picture) + 1, picture.getAbsolutePath(), 0});
            }
            return rows;
        }
        // Any other URI gets an empty cursor with the requested columns.
        return new MatrixCursor(projection);
    }

    /** The file behind one of the provider's content URIs (where a camera writes its picture). */
    public File file(Uri uri) {
        // Id 1 maps to files[0]. An id never handed out throws IndexOutOfBoundsException.
        return files.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as an image.
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
