/*
 * Shows the about screen: after the base setup it inflates the layout, tints the status bar green,
 * installs the toolbar as the action bar and loads a fixed remote page into the web view.
 */
package com.syvovex.batterymanager.ui.setting;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.en.quaratro.dcjwys.R;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_green), 0);
        Toolbar toolbar = findViewById(R.id.tool_about);
        setSupportActionBar(toolbar);
        WebView web = findViewById(R.id.web);
        // Skips loading when the layout has no view with this id.
        if (web != null) {
            web.loadUrl("http://appvendor.example/aboutus.html");
        }
    }

}
