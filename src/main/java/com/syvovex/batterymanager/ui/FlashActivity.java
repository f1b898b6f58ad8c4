/*
 * Serves as the launch screen: it shows a privacy-policy prompt and then decides where the app
 * goes next. onCreate lets the window draw under a transparent status bar and hides the action
 * bar. It then picks a JSON policy text by the app language setting and hands it, together with
 * the app icon, name and privacy URL, to the PrivatePolicyManager. Control comes back only through
 * the manager's callback: agreeing runs navigateNext and declining finishes the activity.
 * navigateNext sends a first launch on a Chinese locale to WelcomeActivity and every other case to
 * MainActivity.startMain.
 */
package com.syvovex.batterymanager.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.en.quaratro.dcjwys.R;
import com.quaratro.lib.policy.PrivatePolicyManager;
import com.quaratro.lib.policy.data.bean.AppData;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.util.AppInfoUtil;
import com.syvovex.batterymanager.util.LanguagePrefs;
import com.syvovex.batterymanager.util.LocaleUtils;
import com.syvovex.batterymanager.util.PolicyUrls;

public class FlashActivity extends BaseActivity {

    private void navigateNext() {
        // Both conditions must hold; a repeat launch, or a first launch outside a Chinese locale,
        // goes straight to the main screen.
        if (AppInfoUtil.isFirstAppLaunch(this) && LocaleUtils.isChinese(this)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            // Finishing removes this screen from the back stack behind WelcomeActivity.
            finish();
        } else {
            MainActivity.startMain(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // layout insets steady when system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // getSupportActionBar returns null when the theme has no action bar, so the hide call is
        // guarded.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setTheme(R.style.AppTheme); //Reset the theme here

        // The splash frame is set to white and its bottom view made visible before the policy
        // prompt is requested.
        findViewById(R.id.frame_add_flash).setBackgroundColor(Color.WHITE);
        findViewById(R.id.view_add_bottom).setVisibility(View.VISIBLE);

        // Every switch branch, including default, assigns this, so the initial empty value never
        // reaches the manager.
        String policyInfo = "";

        // The stored language code is upper-cased, so "zh" and "ZH" match alike; any code other
        // than ZH or TH falls through to the English text.
        switch (LanguagePrefs.getAppLanguage(this).toUpperCase()){
            case "ZH":
                // Each template is a JSON object with content, permission and disagree texts plus
                // a url field; the %s markers are not formatted here, and <br/> separates the
                // numbered points. Inside the span, the Java literal \\\" becomes \" in the
                // string, which JSON then reads as a plain quote around the style value.
                policyInfo = "{\"content\":\"亲，感谢您对我们一直以来的信任！ 我们依据最新的监管要求更新了<span style=\\\"color: #6FB9FF\\\">《%s用户协议与隐私政策》（点击可了解更新后的详细内容）</span>，并向您说明如下：\",\"permission\":\"1.为您提供%s相关基本功能，我们会向您申请一些权限，收集、使用必要的信息，您有权拒绝或取消授权<br/>2.基于您的授权，我们可能会获取您的位置（帮助提供精准资讯等内容）、设备号（校验信息及保障您的账号安全）、存储（存储软件内的图片降低流量的消耗）<br/>3.我们会采取先进的安全措施保护您的信息安全，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\",\"disagree\":\"您需要同意本隐私权限政策才能继续使用%s，若您不同意本隐私协议政策，很遗憾我们将无法为您提供服务。\",\"url\":\"\"}";
                break;
            case "TH":
                // Uses the same keys, %s markers and markup as the other templates, chosen when
                // the setting is TH.
                policyInfo = "{\"content\":\"\u0e40\u0e23\u0e35\u0e22\u0e19\u0e02\u0e2d\u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e04\u0e27\u0e32\u0e21\u0e44\u0e27\u0e49\u0e27\u0e32\u0e07\u0e43\u0e08\u0e2d\u0e22\u0e48\u0e32\u0e07\u0e15\u0e48\u0e2d\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07!\u0e40\u0e23\u0e32\u0e44\u0e14\u0e49\u0e2d\u0e31\u0e1b\u0e40\u0e14\u0e15<span style=\\\"color: #6FB9FF\\\">\u300a%s \u0e02\u0e49\u0e2d\u0e15\u0e01\u0e25\u0e07\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e41\u0e25\u0e30\u0e19\u0e42\u0e22\u0e1a\u0e32\u0e22\u0e04\u0e27\u0e32\u0e21\u0e40\u0e1b\u0e47\u0e19\u0e2a\u0e48\u0e27\u0e19\u0e15\u0e31\u0e27\u300b\uff08\u0e04\u0e25\u0e34\u0e01\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e14\u0e39\u0e23\u0e32\u0e22\u0e25\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e14\u0e02\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e2d\u0e31\u0e1e\u0e40\u0e14\u0e17\uff09</span>\uff0c\u0e41\u0e25\u0e30\u0e2d\u0e18\u0e34\u0e1a\u0e32\u0e22\u0e43\u0e2b\u0e49\u0e04\u0e38\u0e13\u0e17\u0e23\u0e32\u0e1a\u0e14\u0e31\u0e07\u0e19\u0e35\u0e49\uff1a\",\"permission\":\"1.\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e43\u0e2b\u0e49\u0e04\u0e38\u0e13\u0e21\u0e35\u0e1f\u0e31\u0e07\u0e01\u0e4c\u0e0a\u0e31\u0e48\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e10\u0e32\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e35\u0e48\u0e22\u0e27\u0e02\u0e49\u0e2d\u0e07\u0e01\u0e31\u0e1a%s \u0e40\u0e23\u0e32\u0e08\u0e30\u0e43\u0e0a\u0e49\u0e01\u0e31\u0e1a\u0e04\u0e38\u0e13\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e23\u0e27\u0e1a\u0e23\u0e27\u0e21\u0e41\u0e25\u0e30\u0e43\u0e0a\u0e49\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e17\u0e35\u0e48\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e04\u0e38\u0e13\u0e21\u0e35\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e17\u0e35\u0e48\u0e08\u0e30\u0e1b\u0e0f\u0e34\u0e40\u0e2a\u0e18\u0e2b\u0e23\u0e37\u0e2d\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e01\u0e32\u0e23\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15<br/>2.\u0e40\u0e23\u0e32\u0e2d\u0e32\u0e08\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e15\u0e32\u0e21\u0e01\u0e32\u0e23\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\uff08\u0e0a\u0e48\u0e27\u0e22\u0e43\u0e2b\u0e49\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e17\u0e35\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07\u0e41\u0e25\u0e30\u0e40\u0e19\u0e37\u0e49\u0e2d\u0e2b\u0e32\u0e2d\u0e37\u0e48\u0e19 \u0e46\uff09\u3001\u0e2b\u0e21\u0e32\u0e22\u0e40\u0e25\u0e02\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\uff08\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e41\u0e25\u0e30\u0e1b\u0e01\u0e1b\u0e49\u0e2d\u0e07\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e02\u0e2d\u0e07\u0e1a\u0e31\u0e0d\u0e0a\u0e35\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\uff09\u3001\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e04\u0e27\u0e32\u0e21\u0e08\u0e33\uff08\u0e08\u0e31\u0e14\u0e40\u0e01\u0e47\u0e1a\u0e23\u0e39\u0e1b\u0e20\u0e32\u0e1e\u0e43\u0e19\u0e0b\u0e2d\u0e1f\u0e15\u0e4c\u0e41\u0e27\u0e23\u0e4c\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e25\u0e14\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\uff09<br/>3.\u0e40\u0e23\u0e32\u0e08\u0e30\u0e43\u0e0a\u0e49\u0e21\u0e32\u0e15\u0e23\u0e01\u0e32\u0e23\u0e23\u0e31\u0e01\u0e29\u0e32\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e02\u0e31\u0e49\u0e19\u0e2a\u0e39\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e1b\u0e01\u0e1b\u0e49\u0e2d\u0e07\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22\u0e02\u0e2d\u0e07\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\uff0c\u0e2b\u0e32\u0e01\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e04\u0e27\u0e32\u0e21\u0e22\u0e34\u0e19\u0e22\u0e2d\u0e21\u0e08\u0e32\u0e01\u0e04\u0e38\u0e13\u0e40\u0e23\u0e32\u0e08\u0e30\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e41\u0e1a\u0e48\u0e07\u0e1b\u0e31\u0e19\u0e2b\u0e23\u0e37\u0e2d\u0e43\u0e2b\u0e49\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e08\u0e32\u0e01\u0e1a\u0e38\u0e04\u0e04\u0e25\u0e17\u0e35\u0e48\u0e2a\u0e32\u0e21.\",\"disagree\":\"\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e22\u0e2d\u0e21\u0e23\u0e31\u0e1a\u0e19\u0e42\u0e22\u0e1a\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e04\u0e27\u0e32\u0e21\u0e40\u0e1b\u0e47\u0e19\u0e2a\u0e48\u0e27\u0e19\u0e15\u0e31\u0e27\u0e19\u0e35\u0e49\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19%s \u0e15\u0e48\u0e2d\u0e44\u0e1b\u0e2b\u0e32\u0e01\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e40\u0e2b\u0e47\u0e19\u0e14\u0e49\u0e27\u0e22\u0e01\u0e31\u0e1a\u0e19\u0e42\u0e22\u0e1a\u0e32\u0e22\u0e02\u0e49\u0e2d\u0e15\u0e01\u0e25\u0e07\u0e04\u0e27\u0e32\u0e21\u0e40\u0e1b\u0e47\u0e19\u0e2a\u0e48\u0e27\u0e19\u0e15\u0e31\u0e27\u0e19\u0e35\u0e49\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e40\u0e23\u0e32\u0e08\u0e30\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e43\u0e2b\u0e49\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e41\u0e01\u0e48\u0e04\u0e38\u0e13\u0e44\u0e14\u0e49.\",\"url\":\"\"}";
                break;
            default:
                // Fallback template used for any language value the cases above do not match.
                policyInfo = "{\"content\":\"Dear, thank you for your continued trust! We have updated the <span style=\\\"color: #6FB9FF\\\">《%s User Agreement and Privacy Policy》（click to see the updated details）</span>，and explain to you as follows：\",\"permission\":\"1.To provide you with the basic functions of the %s we will apply to you for some permissions to collect and use the necessary information, you have the right to refuse or cancel the authorization<br/>2.Based on your authorization, we may obtain your location (help provide accurate information and other content), device number (verify information and ensure the security of your account), storage (storing pictures in the software to reduce traffic consumption)<br/>3.We will take advanced security measures to protect the security of your information. Without your consent, we will not obtain, share or provide your information from third parties.\",\"disagree\":\"You need to agree to this privacy permission policy to continue using%s. If you do not agree to this privacy agreement policy, unfortunately we will not be able to provide you with services.\",\"url\":\"\"}";
                break;
        }

        PrivatePolicyManager privatePolicyManager = PrivatePolicyManager.getInstance();
        // AppData bundles the launcher icon, the app name and the privacy URL from PolicyUrls.
        // setData takes it together with the chosen template, setCallBack is chained on setData's
        // return value, and showPrivatePolicy receives this activity.
        privatePolicyManager.setData(new AppData(R.mipmap.ic_launcher,getString(R.string.app_name), PolicyUrls.Companion.getPrivacyUrl(getApplication())),policyInfo).setCallBack(new PrivatePolicyManager.CallBack() {
            @Override
            public void agree() {

                // This callback is the only call to navigateNext, so no next screen opens until
                // the user agrees.
                navigateNext();
            }

            @Override
            public void disAgree() {
                // Declining closes the launch screen without opening any other screen.
                finish();
            }
        }).showPrivatePolicy(this);


    }

}
