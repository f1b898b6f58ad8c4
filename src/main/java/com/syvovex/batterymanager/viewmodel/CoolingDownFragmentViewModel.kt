/*
 * Builds the list of non-system apps that appear in the last day's usage stats and publishes it
 * through LiveData. loadAppInfo runs in viewModelScope, queries UsageStatsManager for daily
 * buckets, drops three fixed package names, system apps and duplicate packages, and then sets
 * processes. When the API level is below 22 or the usage stats service is unavailable, an empty
 * list is published.
 */
package com.syvovex.batterymanager.viewmodel

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvovex.batterymanager.base.AppViewModel
import com.syvovex.batterymanager.bean.AppProcessInfo
import kotlinx.coroutines.launch

class CoolingDownFragmentViewModel : AppViewModel() {
    /**
     * Written only by loadAppInfo; observers read it through processes.
     */
    private val _processes = MutableLiveData<List<AppProcessInfo>>()
    val processes: LiveData<List<AppProcessInfo>> = _processes

    fun loadAppInfo() {
        // viewModelScope runs on the main dispatcher, so the package manager lookups below run
        // there too, and the coroutine is cancelled when the view model is cleared.
        viewModelScope.launch {
            val listNew: MutableList<AppProcessInfo> = ArrayList()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val mUsageStatsManager =
                    getApplication().getSystemService(Context.USAGE_STATS_SERVICE)
                if (mUsageStatsManager != null && mUsageStatsManager is UsageStatsManager) {
                    // Window covers the last 24 hours: 1000 * 60 * 60 * 24 = 86,400,000 ms before
                    // now, which fits in an Int.
                    val start = System.currentTimeMillis() - 1000 * 60 * 60 * 24
                    val end = System.currentTimeMillis()
                    // Daily buckets can overlap the window, so one package can appear in several
                    // entries; the duplicate check below handles that.
                    val mUsageStatsList =
                        mUsageStatsManager.queryUsageStats(
                            UsageStatsManager.INTERVAL_DAILY,
                            start,
                            end
                        )
                    for (data in mUsageStatsList) {
                        try {
                            // Entries with any of these three package names are left out of the
                            // list.
                            if (TextUtils.equals("com.syvovex.batterymanager", data.packageName)
                                || TextUtils.equals("com.quaratro.dcfbws", data.packageName)
                                || TextUtils.equals("com.quaratro.dcjwys", data.packageName)
                            ) {
                                continue
                            }
                            val packageManager = getApplication().packageManager
                            val packName = data.packageName
                            // Throws for packages that are no longer installed; the catch below
                            // prints the error and moves on to the next entry.
                            val applicationInfo = packageManager.getApplicationInfo(packName, 0)
                            var isSystem = false
                            // Apps with FLAG_SYSTEM set are skipped, so every listed entry has
                            // system = false.
                            if (ApplicationInfo.FLAG_SYSTEM and applicationInfo.flags != 0) {
                                isSystem = true
                                continue
                            }
                            val appProcessInfo = AppProcessInfo()
                            appProcessInfo.system = isSystem
                            appProcessInfo.applicationInfo = applicationInfo
                            appProcessInfo.packName = data.packageName
                            appProcessInfo.appName =
                                applicationInfo.loadLabel(getApplication().packageManager)
                                    .toString()
                            appProcessInfo.foregroundTime = data.totalTimeInForeground

                            // skip packages already in the list
                            var isExist = false
                            // A linear scan by package name keeps only the first entry for each
                            // package, so foregroundTime is that one bucket's time, not a sum.
                            for (listed in listNew) {
                                if (TextUtils.equals(listed.packName, data.packageName)) {
                                    isExist = true
                                    break
                                }
                            }
                            if (!isExist) {
                                listNew.add(appProcessInfo)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // The coroutine runs on the main thread, so setting value directly works; an empty
            // list is still published when nothing qualifies.
            _processes.value = listNew
        }
    }
}
