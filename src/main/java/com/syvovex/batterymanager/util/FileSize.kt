/*
 * Turns a byte count into a readable size, either as one string or as a number and unit pair, and
 * maps a storage path string to a File. Both formatters pick the largest unit the size reaches,
 * divide as a double and print a fixed number of decimals. The one-argument wrappers use two
 * decimals with si set. Units step by 1024 unless si is set and the device runs Android O or
 * later, when they step by 1000.
 */
package com.syvovex.batterymanager.util

import android.os.Build
import java.io.File

/**
 * 格式化字节大小
 */
fun formatSize(size: Long): String {
    return formatSizeWithDigits(size, 2, true)
}

/**
 * 格式化字节大小
 */
fun formatSizeParts(size: Long): Array<String> {
    return formatSizePartsWithDigits(size, 2, true)
}


/**
 * 格式化字节大小
 * @param size 字节大小
 * @param digits 小数位
 * @param si 是否为国际标准 true：1000KB=1MB  false：1024KB=1MB
 */
fun formatSizeWithDigits(size: Long, digits: Int, si: Boolean): String {
    var KB = 1 shl 10
    var MB = 1 shl 20
    var GB = 1 shl 30
    var TB = 1L shl 40
    var PB = 1L shl 50
    // Both conditions are needed for decimal units, so on older releases si has no effect and 1536
    // bytes gives 1.50KB instead of 1.54KB.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && si) {
        KB = 1000
        MB = 1000000
        GB = 1000000000
        TB = 1000000000000L
        PB = 1000000000000000L
    }
    // With digits 2 this builds %.2f, and String.format uses the default locale, so the decimal
    // separator may be a comma.
    val format = "%." + digits + "f"
    return when {
        // A negative size prints as 0B with no decimals, while 0 prints as 0.00B.
        size < 0 -> "0B"
        size < KB -> String.format(format + "B", size.toDouble())
        size < MB -> String.format(format + "KB", size / KB.toDouble())
        size < GB -> String.format(format + "MB", size / MB.toDouble())
        size < TB -> String.format(format + "GB", size / GB.toDouble())
        size < PB -> String.format(format + "TB", size / TB.toDouble())
        else -> String.format(format + "PB", size / PB.toDouble())
    }
}

/**
 * 格式化字节大小
 * @param size 字节大小
 * @param digits 小数位
 * @param si 是否为国际标准 true：1000KB=1MB  false：1024KB=1MB
 */
fun formatSizePartsWithDigits(size: Long, digits: Int, si: Boolean): Array<String> {
    var KB = 1 shl 10
    var MB = 1 shl 20
    var GB = 1 shl 30
    var TB = 1L shl 40
    var PB = 1L shl 50
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && si) {
        KB = 1000
        MB = 1000000
        GB = 1000000000
        TB = 1000000000000L
        PB = 1000000000000000L
    }
    val format = "%." + digits + "f"
    // Index 0 holds the number text and index 1 the unit. For example, 2500000 with si on Android
    // O or later gives 2.50 and MB.
    val parts = arrayOf("", "")
    return when {
        size < 0 -> {
            parts[0] = "0"
            parts[1] = "B"
            parts
        }

        size < KB -> {
            parts[0] = String.format(format, size.toDouble())
            parts[1] = "B"
            parts
        }

        size < MB -> {
            parts[0] = String.format(format, size / KB.toDouble())
            parts[1] = "KB"
            parts
        }

        size < GB -> {
            parts[0] = String.format(format, size / MB.toDouble())
            parts[1] = "MB"
            parts
        }

        size < TB -> {
            parts[0] = String.format(format, size / GB.toDouble())
            parts[1] = "GB"
            parts
        }

        size < PB -> {
            parts[0] = String.format(format, size / TB.toDouble())
            parts[1] = "TB"
            parts
        }

        else -> {
            parts[0] = String.format(format, size / PB.toDouble())
            parts[1] = "PB"
            parts
        }
    }
}

fun String.toFile(): File {
    // Every occurrence of primary: is replaced with the emulated storage root, so primary:Download
    // becomes /storage/emulated/0/Download, and any other string is used unchanged.
    val absolutePath = this.replace("primary:", "/storage/emulated/0/")
    return File(absolutePath)
}
