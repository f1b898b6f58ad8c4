// A stand-in for the device's external-storage documents provider (authority
// com.android.externalstorage.documents), which Robolectric does not have. It serves the real files
// under Environment.getExternalStorageDirectory() with document ids of the form
// "primary:relative/path".
package com.android.externalstorage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Unlike the device's provider, this stub offers only the one "primary" root, types every plain
 * file as application/octet-stream rather than by its extension, and flags each document as
 * deletable only, with no create or rename. Ids map to files by the path after the first colon, so
 * a query for a file that does not exist throws FileNotFoundException.
 */
public class ExternalStorageProvider extends DocumentsProvider {

    private static final String[] DEFAULT_ROOT_PROJECTION = {Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS,
            Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID};
    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    private File root;

    @Override
    public boolean onCreate() {
        root = Environment.getExternalStorageDirectory();
        return true;
    }

    private File getFile(String documentId) throws FileNotFoundException {
        File file = new File(root, documentId.substring(documentId.indexOf(':') + 1));
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId);
        }
        return file;
    }

    private String getDocumentId(File file) {
        String path = file.getAbsolutePath().substring(root.getAbsolutePath().length());
        return "primary:" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private void includeFile(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, getDocumentId(file));
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE);
        row.add(Document.COLUMN_SIZE, file.isDirectory() ? null : file.length());
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Root.COLUMN_ROOT_ID, "primary");
        row.add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_IS_CHILD);
        row.add(Root.COLUMN_TITLE, root.getName());
        row.add(Root.COLUMN_DOCUMENT_ID, getDocumentId(root));
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        includeFile(cursor, getFile(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        File[] children = getFile(parentDocumentId).listFiles();
        if (children != null) {
            for (File child : children) {
                includeFile(cursor, child);
            }
        }
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        String parent = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
        return documentId.startsWith(parent);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!getFile(documentId).delete()) {
            throw new IllegalStateException("Failed to delete " + documentId);
        }
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
