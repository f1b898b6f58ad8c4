package com.syvovex.batterymanager.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.DocumentsContract

/**
 * Reads the apps' folders through the Android/data document tree of shared storage, which the user
 * grants once through the system's folder picker.
 */
object MediaStoreHelper {
    const val AUTHORITY = "com.android.externalstorage.documents"

    const val DATA_DOCUMENT_ID = "primary:Android/data"

    val dataTreeUri: Uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, DATA_DOCUMENT_ID)

    /**
     * Each app folder under Android/data, as package name to document id.
     */
    fun queryMediaUris(resolver: ContentResolver): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(dataTreeUri, DATA_DOCUMENT_ID)
        val columns = arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE)
        resolver.query(childrenUri, columns, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.getString(2) == DocumentsContract.Document.MIME_TYPE_DIR) {
                    map[cursor.getString(0)] = cursor.getString(1)
                }
            }
        }
        return map
    }

    /**
     * The children uri of the app folder's "cache" subfolder, inside the granted tree.
     */
    fun toMediaStoreUri(resolver: ContentResolver, id: String): Uri {
        return DocumentsContract.buildChildDocumentsUriUsingTree(dataTreeUri, "$id/cache")
    }
}
