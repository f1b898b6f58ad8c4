/*
 * Walks either a document tree Uri or a plain file path on the IO dispatcher, collecting entries
 * that pass the directory and file filters and reporting progress through suspend callbacks.
 * scanPath picks the mode, then reports onScanComplete or onScanFailed to the listener if one is
 * set. scanFile recurses through java.io.File entries into mFoundFiles, while scanDocumentTree
 * reads one cursor into mFoundInfos. Both found lists are mutable state on the instance and are
 * passed to the listener directly.
 */
package com.syvovex.batterymanager.util

import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import com.syvovex.batterymanager.data.DocumentData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

typealias DirFilter = (File) -> Boolean


internal class ScanTask {
    var listener: ScanCallback? = null
    private val mFoundFiles = ArrayList<File>()
    private val mFoundInfos = ArrayList<DocumentData>()
    /**
     * Returning false for a directory skips it and everything beneath it.
     */
    var dirFilter: DirFilter = { true } // 文件夹过滤器
    var fileFilter: (File) -> Boolean = { true } // 文件过滤器

    /**
     * forceFileScan makes API 30+ devices treat path as a filesystem path instead of parsing it as
     * a Uri string.
     */
    suspend fun scanPath(resolver: ContentResolver, path: String, forceFileScan: Boolean = false) {
        coroutineScope {
            try {
                listener?.onScanStart()
                withContext(Dispatchers.IO) {
                    // Android 11 及以上默认按文档树（Uri）扫描
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !forceFileScan) {
                        scanDocumentTree(resolver, Uri.parse(path))
                    } else {
                        scanFile(File(path))
                    }
                }
            } catch (e: Throwable) {
                // 通知文件检查器，文件扫描完成
                val notifyListener = listener
                if (notifyListener != null) {
                    // On failure, an active scope reports onScanFailed and a cancelled one reports
                    // onScanComplete with whatever was gathered, and the exception is rethrown
                    // either way.
                    if (isActive) {
                        notifyListener.onScanFailed(mFoundFiles, mFoundInfos)
                    } else {
                        notifyListener.onScanComplete(mFoundFiles, mFoundInfos)
                    }
                } else {
                    throw e
                }
                throw e
            }
            // 通知文件检查器，文件扫描完成
            val notifyListener = listener ?: return@coroutineScope
            // On normal return the mapping is reversed: a still-active scope gets onScanComplete
            // and a cancelled one gets onScanFailed.
            if (isActive) {
                notifyListener.onScanComplete(mFoundFiles, mFoundInfos)
            } else {
                notifyListener.onScanFailed(mFoundFiles, mFoundInfos)
            }
        }
    }

    // 扫描文件
    private suspend fun scanFile(file: File) {
        // The entered callback fires before the existence check, so missing paths are still
        // reported.
        listener?.onDirectoryEntered(file.absolutePath)
        if (!file.exists()) return
        if (file.isDirectory) {
            if (!dirFilter(file)) return
            // listFiles returns null for a directory it cannot read, which ends this branch
            // without an error.
            val list = file.listFiles() ?: return
            for (f in list) {
                scanFile(f)
            }
        } else {
            if (fileFilter(file)) {
                mFoundFiles.add(file)
                listener?.onFileFound(file.length(), file, null)
            }
        }
    }

    private suspend fun scanDocumentTree(resolver: ContentResolver, uri: Uri): List<DocumentData> {
        // Clearing first means the returned list holds only this tree's results.
        mFoundInfos.clear()
        val columns = arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_DOCUMENT_ID, OpenableColumns.SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED)
        // A null cursor returns the just-cleared, empty list.
        val cursor = resolver.query(uri, columns, null, null) ?: return mFoundInfos
        // Closed in finally, so a cancelled scan or a failing listener or child query does not
        // leave it open.
        try {
            while (cursor.moveToNext()) {
                val documentId = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
                listener?.onDirectoryEntered(documentId)
                val displayName = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME))
                val mimeType = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE))
                val size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
                val lastModified = cursor.getLong(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED))
                // A directory that passes dirFilter has its children Uri queried through
                // DocumentUtils, and those results are appended all at once with no onFileFound
                // call for them.
                if (mimeType == DocumentsContract.Document.MIME_TYPE_DIR) {
                    if (dirFilter(documentId.toFile())) {
                        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId)
                        mFoundInfos.addAll(DocumentUtils.queryChildDocuments(resolver, childrenUri))
                    }
                } else {
                    if (fileFilter(documentId.toFile())) {
                        // The tree Uri itself is stored alongside the document id, not a Uri for
                        // each document.
                        val info = DocumentData(documentId, size, displayName, uri, lastModified, mimeType)
                        mFoundInfos.add(info)
                        listener?.onFileFound(size, null, info)
                    }
                }
            }
        } finally {
            cursor.close()
        }
        return mFoundInfos
    }

    /**
     * Scanning callbacks run on the IO dispatcher, but onScanStart and the final report run in the
     * caller's context.
     */
    interface ScanCallback {
        suspend fun onScanStart()
        suspend fun onDirectoryEntered(name: String)
        suspend fun onFileFound(size: Long, file: File?, info: DocumentData?)
        suspend fun onScanFailed(foundFiles: MutableList<File>, foundInfos: MutableList<DocumentData>)
        suspend fun onScanComplete(foundFiles: MutableList<File>, foundInfos: MutableList<DocumentData>)
    }
}
