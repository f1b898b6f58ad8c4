/*
 * Reads and changes device radios and settings. Bluetooth and Wi-Fi are toggled directly through
 * their system managers. Location, wireless and mobile-data changes open system settings screens
 * with startActivityForResult, tagged by the REQUEST_ constants. Older Android versions take other
 * routes: a settings-widget broadcast for location and reflection for mobile data. Hotspot state
 * is also read by reflection.
 */
package com.syvovex.batterymanager.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class SystemSettingsUtil {

    /**
     * Request codes passed to startActivityForResult; each is distinct so the returning result can
     * be matched to the screen that was opened.
     */
    public static final int REQUEST_MOBILE_DATA = 1;
    public static final int REQUEST_LOCATION_SETTING = 0;
    public static final int REQUEST_WIRELESS_SETTING = 2;

    public static boolean toggleBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns the requested state, not a confirmed one: enable() and disable() start an
        // asynchronous change, so isBluetoothEnabled may still report the old state right after.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            return false;
        } else {
            bluetoothAdapter.enable();
            return true;
        }
    }

    public static boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }


    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is of the mobile type; with Wi-Fi active or
        // no network at all the result is false.
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsProvider || networkProvider) {
            return true;
        } else {
            return false;
        }
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager mWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifi.setWifiEnabled(enabled);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager mWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return mWifi.isWifiEnabled();
    }

    public static void setScreenBrightness(Activity mActivity, int value) {
        ContentResolver resolver = mActivity.getApplicationContext().getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Writes the system-wide brightness value, then notifies observers of that setting's URI
        // so listeners registered on it pick up the change.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
        mActivity.getContentResolver().notifyChange(uri, null);
    }

    public static int getScreenBrightness(Activity mActivity) {
        int value = 127;
        ContentResolver cr = mActivity.getApplicationContext().getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException onfe) {
            onfe.printStackTrace();
        }
        return value;
    }

    public static void openLocationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the context is cast to Activity, so callers must pass an
            // Activity here or a ClassCastException follows.
            Activity activity = (Activity) context;
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SystemSettingsUtil.REQUEST_LOCATION_SETTING);
        } else {
            Intent gpsIntent = new Intent();
            // Before Lollipop the location toggle is reached by sending a broadcast through a
            // PendingIntent to the settings app's widget provider; a cancelled PendingIntent is
            // only logged.
            gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
            gpsIntent.setData(Uri.parse("3"));
            try {
                PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }

        }
    }

    public static void openWirelessSettings(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), SystemSettingsUtil.REQUEST_WIRELESS_SETTING);
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            // 跳转到数据使用情况页面
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$DataUsageSummaryActivity"));
                // If the data-usage activity does not resolve on this device, the general settings
                // screen opens in a new task instead and no result comes back.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    ((Activity) context).startActivityForResult(intent, SystemSettingsUtil.REQUEST_MOBILE_DATA);
                } else {
                    // 退回到普通设置页面
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settingsIntent);
                }
            } else {
                // 低版本通过反射设置
                try {
                    // Below Lollipop the setMobileDataEnabled method is looked up by name on
                    // ConnectivityManager and invoked by reflection; any failure is printed and
                    // the call ends without opening a screen.
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Method m = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
                    m.invoke(cm, enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("移动数据设置错误: " + e.toString());
                }
            }
        } catch (Exception e) {
            // Any exception escaping the branches above, such as the Activity cast failing, opens
            // the data roaming settings screen instead.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
            context.startActivity(intent);
        }
    }

    //获取手机热点的开关情况
    public static boolean isWifiApEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        try {
            int state = (Integer) wifiManager.getClass()
                    .getMethod("getWifiApState").invoke(wifiManager);
            // The state comes from calling getWifiApState by name; only a result of 13 yields
            // true, and any other value or reflection failure yields false.
            if (state == 13) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
