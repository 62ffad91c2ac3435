/*
 * Stand-in for the system's external-storage documents provider, which Robolectric lacks: it answers
 * the documents contract (document and children queries, create, delete, open) over the files of
 * external storage, with document ids "primary:" and a path, as on a device. It is a plain
 * ContentProvider because Robolectric's resolver queries in the form that DocumentsProvider refuses.
 * register() installs it under the system authority.
 */
package com.rallarix.technobladeskin.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageDocumentsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String EXTRA_URI = "uri";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    public static void register() {
        Robolectric.buildContentProvider(StorageDocumentsProvider.class).create(AUTHORITY);
    }

    private static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring("primary:".length()));
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        if (!file.exists()) return;
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE
                | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0);
        // Every file is reported as image/png here, while the system provider takes the MIME type
        // from the file's extension.
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "image/png")
                .add(Document.COLUMN_FLAGS, flags).add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        // Any URI not ending in /children is answered as one document; the system provider also
        // answers root, recent and search queries.
        if (!uri.getPath().endsWith("/children")) {
            addRow(cursor, documentId);
            return cursor;
        }
        String[] names = file(documentId).list();
        for (String name : names == null ? new String[0] : names) {
            addRow(cursor, documentId + "/" + name);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(EXTRA_URI);
        String documentId = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if (method.equals("android:createDocument")) {
            String childId = documentId + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            File child = file(childId);
            try {
                child.getParentFile().mkdirs();
                // An existing name throws here, whereas the system provider picks a unique name
                // instead.
                if (!child.createNewFile()) throw new IllegalStateException("exists: " + child);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            out.putParcelable(EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, childId));
        } else if (method.equals("android:deleteDocument")) {
            if (!file(documentId).delete()) throw new IllegalStateException("not deleted: " + documentId);
        } else {
            // Only create and delete are handled; the system provider also renames and moves.
            throw new UnsupportedOperationException(method);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; a DocumentsProvider returns the document's MIME type.
        return null;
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
