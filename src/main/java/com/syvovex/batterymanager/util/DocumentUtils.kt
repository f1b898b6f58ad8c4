/*
 * Lists every file beneath a document-tree children uri through a ContentResolver, going
 * depth-first and keeping the cursor's row order.
 */
package com.syvovex.batterymanager.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.DocumentsContract
import com.syvovex.batterymanager.data.DocumentData

object DocumentUtils {

    /**
     * Every file beneath childrenUri, descending into folders. Each file keeps the children uri it
     * was listed under.
     */
    fun queryChildDocuments(resolver: ContentResolver, childrenUri: Uri): List<DocumentData> {
        val list = mutableListOf<DocumentData>()
        // The getString and getLong indexes below follow this array: 0 name, 1 MIME type, 2 id, 3
        // size, 4 last modified.
        val columns = arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED)
        // If the query returns null, the result is empty; use closes the cursor even when an
        // exception is thrown.
        resolver.query(childrenUri, columns, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val mimeType = cursor.getString(1)
                val documentId = cursor.getString(2)
                if (mimeType == DocumentsContract.Document.MIME_TYPE_DIR) {
                    // A folder adds only its contents, through a recursive call on the child uri
                    // built from its id; the folder itself is never listed.
                    list.addAll(queryChildDocuments(resolver, DocumentsContract.buildChildDocumentsUriUsingTree(childrenUri, documentId)))
                } else {
                    list.add(DocumentData(documentId, cursor.getLong(3), cursor.getString(0), childrenUri, cursor.getLong(4), mimeType))
                }
            }
        }
        return list
    }
}
