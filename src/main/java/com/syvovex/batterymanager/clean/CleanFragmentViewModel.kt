/*
 * Scans other apps' storage for cache files, reports their sizes to the UI through LiveData, and
 * deletes the rows the user leaves checked. scanFiles starts one job. That job runs a path ticker
 * alongside one async scan per app: media-store trees above Android Q, or Android/data/<pkg>/cache
 * below it. Each scan feeds a ScanTask callback that streams a running byte total, then stores its
 * ScanResult in entries and posts that app's row. When every scan has finished, the rows are
 * sorted largest first and published in items, and the job cancels itself so scanFiles can run
 * again. updateSelectedTotal and deleteList read items and entries, so they rely on a finished
 * scan.
 */
package com.syvovex.batterymanager.clean

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.DocumentsContract
import android.text.TextUtils
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.en.quaratro.dcjwys.R
import com.syvovex.batterymanager.base.AppViewModel
import com.syvovex.batterymanager.data.CleanAppData
import com.syvovex.batterymanager.data.DocumentData
import com.syvovex.batterymanager.data.ScanResult
import com.syvovex.batterymanager.ui.clean.CleaningActivity
import com.syvovex.batterymanager.util.MediaStoreHelper
import com.syvovex.batterymanager.util.ScanTask
import com.syvovex.batterymanager.util.formatSize
import com.syvovex.batterymanager.util.formatSizeParts
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanFragmentViewModel : AppViewModel() {

    // Written by the per-app scans, which run in parallel on IO threads.
    private val entries: MutableMap<String, ScanResult> = ConcurrentHashMap()
    /**
     * Holds the app rows, and items exposes this same object. It is posted empty when a scan
     * starts and filled only after every per-app scan has finished.
     */
    private val allItemsData = MutableLiveData<MutableList<CleanAppData>>()

    /**
     * Byte total across all apps during a scan, reset to 0 by scanFiles. It is atomic because
     * onFileFound adds to it from parallel coroutines.
     */
    private val scanFileSize = AtomicLong()

    /**
     * The running scan job; scanFiles ignores calls while it is active.
     */
    private var scanJob: Job? = null

    val items: MutableLiveData<MutableList<CleanAppData>> = allItemsData

    /**
     * Receives each app row as soon as that app's scan completes, before the sorted list is
     * posted.
     */
    private val scannedItemData = MutableLiveData<CleanAppData>()

    val scannedItem: LiveData<CleanAppData> = scannedItemData

    private val totalSizeData = MutableLiveData<Long>()

    /**
     * Splits a byte total into display parts with formatSizeParts; deleteList reads index 0 as the
     * value and index 1 as the unit.
     */
    val sizeParts: LiveData<Array<String>> = Transformations.map(totalSizeData, SizeFormatter)

    private val pathData = MutableLiveData<String>()

    val pathText: LiveData<String> = Transformations.map(pathData, PathStatusMapper)


    /**
     * True from the start of a scan until all per-app scans finish; the path ticker keeps running
     * only while it is true.
     */
    private var scanIdle: Boolean = true

    /**
     * Per-package icons shared by all loadIcon calls.
     */
    private val iconCache = ConcurrentHashMap<String, Drawable>()

    /**
     * Lists the directories under Android/data, skipping this app's own package; a null listing
     * gives an empty list.
     */
    private fun findAppDataDirs(): List<File> {
        val androidDataDir = File("/storage/emulated/0/Android/data/")
        val list = mutableListOf<File>()
        androidDataDir.listFiles()?.forEach {
            if (it != null) {
                if (!TextUtils.equals(it.name, getApplication().packageName)) {
                    list.add(it)
                }
            }
        }
        return list
    }

    private fun findMediaUris() = MediaStoreHelper.queryMediaUris(getApplication().contentResolver)

    /**
     * 清空上次结果，在 IO 线程重新扫描各应用的缓存
     */
    fun scanFiles() {
        if (scanJob?.isActive == true) return
        scanJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Clears the rows and the running total first, so figures from an earlier scan are
                // not carried over.
                allItemsData.postValue(mutableListOf())
                scanFileSize.set(0)
                scanIdle = true
                startScanData()
            }
        }
    }

    /**
     * Sums sizeLong over the checked rows and posts the result so sizeParts refreshes. For
     * example, checked rows of 2000 and 500 bytes plus an unchecked 900 give 2500.
     */
    fun updateSelectedTotal() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                var totalSize = 0L
                items.value?.forEach {
                    if (it.isCheck) {
                        totalSize += it.sizeLong
                    }
                }
                totalSizeData.postValue(totalSize)
            }
        }
    }

    fun cancelScan() {
        scanJob?.cancel()
    }

    /**
     * Falls back to the package name when the package is not installed or has no label.
     */
    private fun getAppLabel(packageName: String): String {
        var label: CharSequence = packageName
        getAppInfo(packageName)?.loadLabel(getApplication().packageManager)?.let { label = it }
        return label.toString()
    }

    /**
     * Uses the generic apk drawable when no app icon can be loaded.
     */
    private fun loadAppIcon(packageName: String): Drawable {
        var drawable = getAppInfo(packageName)?.loadIcon(getApplication().packageManager)
        if (drawable == null) drawable = ContextCompat.getDrawable(getApplication(), R.drawable.icon_apk_file)
        return drawable!!
    }

    private fun getAppInfo(packageName: String): ApplicationInfo? {
        return try {
            getApplication().packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Looks up or loads the icon on IO, caches it, then calls loadFinish back on the view model
     * scope's dispatcher.
     */
    fun loadIcon(packageName: String, loadFinish: (String, Drawable) -> Unit) {
        viewModelScope.launch {
            val icon = withContext(Dispatchers.IO) {
                iconCache[packageName] ?: loadAppIcon(packageName).also { drawable ->
                    iconCache[packageName] = drawable
                }
            }
            loadFinish(packageName, icon)
        }
    }

    fun deleteList(activity: Activity) {
        viewModelScope.launch {
            // Deletion runs in a child coroutine, so the result screen below starts without
            // waiting for it. Both the plain files and the document-tree entries that the scan
            // recorded in entries for each checked package are removed.
            launch {
                withContext(Dispatchers.IO) {
                    items.value?.forEach {
                        if (it.isCheck) {
                            entries[it.packageName]?.fileList?.forEach { file ->
                                file.delete()
                            }
                            entries[it.packageName]?.items?.forEach { doc ->
                                DocumentsContract.deleteDocument(getApplication().contentResolver, DocumentsContract.buildDocumentUriUsingTree(doc.uri, doc.id))
                            }
                        }
                    }
                }
            }

            // The title and result values come from the currently selected size; fixed fallbacks
            // apply when sizeParts has no value yet.
            val parts = sizeParts.value
            val value = parts?.get(0) ?: 425
            val unit = parts?.get(1) ?: "MB"
            val title = getApplication().getString(R.string.clean_trash).format("$value$unit")
            val message = getApplication().getString(R.string.speed_up_your_phone) + (10..18).random() + "%"
            CleaningActivity.CleaningLauncher.start(activity, title, message, value.toString(), unit + getApplication().getString(R.string.trash), 1)
        }
    }

    /**
     * Each app gets its own ScanResult. It is stored in the map only from onScanComplete, which
     * also recomputes the size from the final file and document lists.
     */
    private suspend fun startScanImplAsync(appData: CleanAppData, path: String, map: MutableMap<String, ScanResult>) {

        // Each call builds a new ScanResult, so parallel apps never share result lists.
        val result = ScanResult()
        val scanCallback = object : ScanTask.ScanCallback {
            override suspend fun onScanStart() {

            }

            override suspend fun onScanFailed(files: MutableList<File>, docs: MutableList<DocumentData>) {

            }

            // Each hit adds to this app's result and to the shared total, which is posted so the
            // UI total climbs while scanning.
            override suspend fun onFileFound(size: Long, file: File?, doc: DocumentData?) {
                if (file != null) {
                    result.size += size
                    result.fileList.add(file)
                }
                if (doc != null) {
                    result.size += doc.size
                    result.items.add(doc)
                }
                totalSizeData.postValue(scanFileSize.addAndGet(size))
            }

            // The final lists replace those built in onFileFound, and the size is recomputed from
            // them, using each File.length() as it is at this moment.
            override suspend fun onScanComplete(files: MutableList<File>, docs: MutableList<DocumentData>) {
                map[appData.packageName] = result
                result.fileList = files
                result.items = docs
                result.size = 0
                result.fileList.forEach {
                    result.size += it.length()
                }
                result.items.forEach {
                    result.size += it.size
                }
                // cleanApp is the same object held in scanResult, so the sorted list sees this
                // size.
                appData.sizeLong = result.size
                appData.size = formatSize(result.size)
                scannedItemData.postValue(appData)
            }

            override suspend fun onDirectoryEntered(path: String) {

            }
        }
        // PathFilter makes the task skip any path containing com.tencent.mm, compared in lower
        // case.
        val scanTask = ScanTask().also {
            it.listener = scanCallback
            it.fileFilter = PathFilter::isNotWeChatPath
        }

        scanTask.scanPath(getApplication().contentResolver, path)
    }

    /**
     * Child coroutines in this withContext share its scope, so awaitAll below waits only for the
     * per-app scans, not for the ticker.
     */
    private suspend fun startScanData() =
            withContext(Dispatchers.IO) {
                // 扫描期间每 100ms 随机显示一个目录
                launch {
                    val dirs = findAppDataDirs()
                    if (dirs.isEmpty()) {
                        pathData.postValue("")
                        return@launch
                    }
                    // Posts a random app directory every 100 ms while scanIdle is true. Once it
                    // turns false, the ticker posts an empty path, which PathStatusMapper shows as
                    // the scan having ended.
                    while (true) {
                        if (!scanIdle) {
                            pathData.postValue("")
                            break
                        }
                        delay(100)
                        pathData.postValue(dirs.random().toString())
                    }
                }

                val deferredList = mutableListOf<Deferred<Unit>>()
                val scanResult = mutableListOf<CleanAppData>()

                // Above Android Q each package's media-store URI is scanned; otherwise its cache
                // folder is scanned directly by path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    findMediaUris().forEach {

                        val title = getAppLabel(it.key)
                        val cleanApp = CleanAppData(it.key, null, title, "0MB", 0L, true)
                        scanResult.add(cleanApp)
                        deferredList.add(async {
                            val scanPath = MediaStoreHelper.toMediaStoreUri(getApplication().contentResolver, it.value)
                            startScanImplAsync(cleanApp, scanPath.toString(), entries)
                        })
                    }
                } else {
                    findAppDataDirs().forEach {
                        val packageName = it.name
                        val title = getAppLabel(packageName)
                        val cleanApp = CleanAppData(packageName, null, title, "0MB", 0L, true)
                        scanResult.add(cleanApp)
                        deferredList.add(async {
                            startScanImplAsync(cleanApp, it.absolutePath + File.separator + "cache", entries)
                        })
                    }
                }

                deferredList.awaitAll()
                // Replaces the streamed running total with the sum of the recomputed per-app
                // sizes.
                totalSizeData.postValue(entries.values.sumOf { it.size })
                if (scanResult.size > 1) {
                    // Sorts largest first: for sizes 5 and 10 the comparator compares -5 with -10,
                    // so 10 comes first.
                    scanResult.sortWith(SizeComparator())
                }
                allItemsData.postValue(scanResult)
                scanIdle = false
                pathData.postValue("")
                // Cancelling its own job also cancels the ticker if it is still in delay, and
                // leaves scanJob inactive so scanFiles can start again.
                scanJob?.cancel()
            }

    /**
     * Lower-cases the absolute path, so the match ignores case.
     */
    private object PathFilter {
        fun isNotWeChatPath(file: File): Boolean {
            return !file.absolutePath.lowercase(Locale.getDefault()).contains("com.tencent.mm")
        }
    }

    private object SizeFormatter : Function<Long, Array<String>> {
        override fun apply(size: Long): Array<String> {
            return formatSizeParts(size)
        }
    }

    /**
     * A non-empty path has the storage prefix stripped. For example,
     * /storage/emulated/0/Android/data/x becomes 正在扫描/Android/data/x, and an empty path gives
     * 扫描结束.
     */
    private object PathStatusMapper : Function<String, String> {
        override fun apply(path: String): String {
            return if (!path.isNullOrEmpty()) "正在扫描${path.replace("/storage/emulated/0", "")}" else "扫描结束"
        }

    }

    /**
     * Negating both sizes reverses the natural order, so larger sizeLong values sort earlier.
     */
    private class SizeComparator<T: CleanAppData> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val size2 = -o2.sizeLong
            val size1 = -o1.sizeLong
            return size1.compareTo(size2)
        }
    }

}
