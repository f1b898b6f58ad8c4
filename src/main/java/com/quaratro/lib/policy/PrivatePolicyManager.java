/*
 * Keeps one shared instance that holds a callback, app data and policy details parsed from a JSON
 * string. At showPrivatePolicy it decides whether the user must see the policy dialog. A boolean
 * in the default shared preferences records acceptance; once it is true, agree is called directly
 * and no PolicyDialog is built. Both setCallBack and setData must have been called before
 * showPrivatePolicy does anything.
 */
package com.quaratro.lib.policy;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.google.gson.Gson;
import com.quaratro.lib.policy.data.bean.AppData;
import com.quaratro.lib.policy.data.bean.PolicyData;

@Keep
public class PrivatePolicyManager implements LifecycleObserver {
    private static final String PREF_PRIVATE_POLICY = "pref_private_policy_2";
    private static PrivatePolicyManager INSTANCE;
    private CallBack callBack;
    private AppData data;
    private PolicyData policyData;

    private PrivatePolicyManager() {
    }

    public static PrivatePolicyManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrivatePolicyManager();
        }
        return INSTANCE;
    }

    private static Boolean getPrefPrivatePolicy(Application application) {
        return PreferenceManager.getDefaultSharedPreferences(application).getBoolean(PREF_PRIVATE_POLICY, false);
    }

    /**
     * The only writer of the flag in this class, and it only ever sets it to true; it is
     * package-private so it can be called from within this package.
     */
    static void savePrefPrivatePolicy(Application application) {
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean(PREF_PRIVATE_POLICY, true).apply();
    }

    public static void startWebActivity(Activity activity, String uriStr) {
        PolicyWebActivity.actionStartWithTitle(activity, uriStr);
    }

    public PrivatePolicyManager setCallBack(CallBack callBack) {
        this.callBack = callBack;
        // The constructor is private and only getInstance creates an instance, so INSTANCE is this
        // object.
        return INSTANCE;
    }

    public PrivatePolicyManager setData(AppData data, String appInfo) {
        try {
            policyData = new Gson().fromJson(appInfo, PolicyData.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure falls back to a PolicyData of four empty strings, so the dialog
            // still receives an object.
            policyData = new PolicyData("","","","");
        }
        this.data = data;
        return INSTANCE;
    }

    /*                              showPrivatePolicy                                  */

    public void showPrivatePolicy(final AppCompatActivity activity) {
        // Returns silently when setCallBack or setData has not been called.
        if (callBack == null || data == null) {
            return;
        }
        if (getPrefPrivatePolicy(activity.getApplication())) {
            callBack.agree();
        } else {
            PolicyDialog dialog = new PolicyDialog(activity, data, policyData, callBack, false);
            dialog.show();
        }
    }

    @Keep
    public interface CallBack{
        void agree();
        void disAgree();
    }
}
