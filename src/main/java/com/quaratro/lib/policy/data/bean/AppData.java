package com.quaratro.lib.policy.data.bean;

import androidx.annotation.Keep;

/**
 * The app's icon, name and privacy page, shown by the policy dialog.
 */
@Keep
public class AppData {
    private int iconRes;
    private String appName;
    private String privacyUrl;

    public AppData(int iconRes, String appName, String privacyUrl) {
        this.iconRes = iconRes;
        this.appName = appName;
        this.privacyUrl = privacyUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getAppName() {
        return appName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
