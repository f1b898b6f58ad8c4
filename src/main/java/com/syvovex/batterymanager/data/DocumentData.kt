/*
 * Immutable record of one document's id, size, name, Uri, date and MIME type.
 */
package com.syvovex.batterymanager.data

import android.net.Uri

data class DocumentData(
    val id: String,
    val size: Long,
    val name: String,
    val uri: Uri,
    val date: Long,
    val mimeType: String
)
