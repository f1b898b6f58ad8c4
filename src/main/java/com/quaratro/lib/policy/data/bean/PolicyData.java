package com.quaratro.lib.policy.data.bean;

import androidx.annotation.Keep;

/**
 * The dialog texts, filled by Gson from the JSON keys of the same names. Each text may hold one %s
 * for the app name.
 */
@Keep
public class PolicyData {
    private String content;
    private String permission;
    private String disagree;
    private String url;

    public PolicyData(String content, String permission, String disagree, String url) {
        this.content = content;
        this.permission = permission;
        this.disagree = disagree;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getPermission() {
        return permission;
    }

    public String getDisagree() {
        return disagree;
    }
}
