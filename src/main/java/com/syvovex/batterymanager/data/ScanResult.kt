/*
 * Mutable scan result: total byte size and its text form, matched files, document entries and
 * free-form extras.
 */
package com.syvovex.batterymanager.data

import java.io.File

class ScanResult {
    var size: Long = 0
    var sizeStr: String = "0B"
    var fileList = mutableListOf<File>()
    var items = mutableListOf<DocumentData>()
    var extras = mutableMapOf<String, Any?>()
    private var type = 0

    override fun toString(): String {
        return "size: $size - sizeStr: $sizeStr - fileList: ${fileList.size} - type: $type"
    }
}
