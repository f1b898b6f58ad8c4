/*
 * Picks a drawable resource for a phone model string by lower-casing it and testing brand
 * substrings in a fixed order, returning the first match or the default icon.
 */
package com.syvovex.batterymanager.util;

import android.text.TextUtils;

import com.en.quaratro.dcjwys.R;

public class PhoneIconUtil {

    public static int getPhoneIconRes(String model) {
        // Null or empty input gets the default icon without logging.
        if (TextUtils.isEmpty(model)) {
            return R.drawable.phone_default;
        }
        String lowCase = model.toLowerCase();
        LogUtil.logDebug("型号: " + lowCase);
        // Order matters because matching is by substring: "mi" is tested first, so any model
        // containing those two letters, such as one with "mini" in its name, gets phone_mi before
        // later brands are checked.
        if (lowCase.contains("mi")) {
            return R.drawable.phone_mi;
        } else if (lowCase.contains("oneplus")) {
            return R.drawable.phone_oneplus;
        } else if (lowCase.contains("coolpad")) {
            return R.drawable.phone_coolpad;
        } else if (lowCase.contains("gionne")) {
            return R.drawable.phone_gionee;
        } else if (lowCase.contains("honor")) {
            return R.drawable.phone_htc;
        } else if (lowCase.contains("huawei")) {
            return R.drawable.phone_huawei;
        } else if (lowCase.contains("lenovo")) {
            return R.drawable.phone_lenovo;
        } else if (lowCase.contains("leshi")) {
            return R.drawable.phone_leshi;
        } else if (lowCase.contains("lg")) {
            return R.drawable.phone_lg;
        } else if (lowCase.contains("meitu")) {
            return R.drawable.phone_meitu;
        } else if (lowCase.contains("meizu")) {
            return R.drawable.phone_meizu;
        } else if (lowCase.contains("moto")) {
            return R.drawable.phone_moto;
        } else if (lowCase.contains("oppo")) {
            return R.drawable.phone_oppo;
        } else if (lowCase.contains("samrtisa")) {
            return R.drawable.phone_samrtisan;
        } else if (lowCase.contains("samsung")) {
            return R.drawable.phone_samsung;
        } else if (lowCase.contains("vivo")) {
            return R.drawable.phone_vivo;
        } else if (lowCase.contains("zte")) {
            return R.drawable.phone_zte;
        } else {
            return R.drawable.phone_default;
        }
    }

}
