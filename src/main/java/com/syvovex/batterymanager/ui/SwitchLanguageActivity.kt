/*
 * Lists a fixed set of languages parsed from JSON. When one is picked, it saves that language and
 * restarts the app on MainActivity. LanguageAdapter reports the tapped position, which indexes the
 * same parsed list to find the language code.
 */
package com.syvovex.batterymanager.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.en.quaratro.dcjwys.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvovex.batterymanager.App
import com.syvovex.batterymanager.base.BaseActivity
import com.syvovex.batterymanager.bean.LanguageData
import com.syvovex.batterymanager.language.LanguageAdapter
import com.syvovex.batterymanager.util.LanguagePrefs
import com.syvovex.batterymanager.util.LanguageUtil

class SwitchLanguageActivity : BaseActivity() {
    private lateinit var adapter: LanguageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_language)
        // Gson needs the TypeToken to keep the List<LanguageData> element type, which is erased at
        // runtime.
        val listData = Gson().fromJson<List<LanguageData>>(LANGUAGE_LIST_JSON, object : TypeToken<List<LanguageData>>(){}.type)
        adapter = LanguageAdapter(this, listData, object : LanguageAdapter.OnLanguageSelectedListener {
            override fun onLanguageSelected(position: Int) {
                restartWithLanguage(listData[position].language)
            }
        })
        val rv = findViewById<RecyclerView>(R.id.switch_language_rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun restartWithLanguage(language: String?) {
        // Below API 24 the language is also applied immediately through LanguageUtil; on newer
        // versions only the saved preference is written here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeLanguage(this, language)
        }
        LanguagePrefs.setAppLanguage(this, language)
        // Open screens are closed first, so the MainActivity started next is created after the new
        // preference is saved.
        App.finishAll()
        val intent = Intent(App.getInstance(), MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
    }

    companion object {
        /**
         * The language field of each entry is the value that gets saved; for example, picking the
         * fourth row (position 3) passes zh-rTW.
         */
        private const val LANGUAGE_LIST_JSON =
            ("[{\"name\":\"" + "简体中文" + "\",\"language\":\"" + "zh" + "\"}"
                    + ",{\"name\":\"" + "English" + "\",\"language\":\"" + "en" + "\"}"
                    + ",{\"name\":\"" + "泰文" + "\",\"language\":\"" + "th" + "\"}"
                    + ",{\"name\":\"" + "繁体中文" + "\",\"language\":\"" + "zh-rTW" + "\"}"
                    + "]")
    }

}
