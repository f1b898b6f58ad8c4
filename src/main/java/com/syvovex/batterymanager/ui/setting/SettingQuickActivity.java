/*
 * Lets the user pick a white or black notification icon style and turn the status-bar notification
 * on or off, storing both in SettingsPrefs and keeping NotificationService in step. All widgets
 * get their saved values before their listeners are attached. Turning the switch on acts at once,
 * while turning it off goes through a confirmation dialog that either stops the service or puts
 * the switch back.
 */
package com.syvovex.batterymanager.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.en.quaratro.dcjwys.R;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.service.NotificationService;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.util.SettingsPrefs;

public class SettingQuickActivity extends BaseActivity {
    /**
     * The two style boxes work as a pair, with each listener setting the other box to the opposite
     * state; setNotificationEnabled enables and disables both.
     */
    private AppCompatCheckBox whiteCheckBox;
    private AppCompatCheckBox blackCheckBox;
    /**
     * Kept as a field so the dialog's No button can check it again.
     */
    private SwitchCompat notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_quick);
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_green), 0);
        Toolbar toolbar = findViewById(R.id.tool_setting);
        setSupportActionBar(toolbar);
        // 通知栏图标风格选中
        whiteCheckBox = findViewById(R.id.checkbox_white);
        blackCheckBox = findViewById(R.id.checkbox_black);
        // Restored before the listeners are attached, so opening the screen neither stores the
        // style nor starts NotificationService, which stays off when the notification is.
        if (SettingsPrefs.getNotificationStyle(this)==0){
            whiteCheckBox.setChecked(true);
        }else {
            blackCheckBox.setChecked(true);
        }
        whiteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Setting the other box fires its listener, which sets this box to the value it
                // already has; CompoundButton reports only real changes, so the chain stops there.
                // One click therefore stores the style and starts the service twice.
                blackCheckBox.setChecked(!isChecked);
                SettingsPrefs.setNotificationStyle(SettingQuickActivity.this, !isChecked?1:0);
                // From Android O on, this start must use startForegroundService, and the service
                // then has to call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(SettingQuickActivity.this, NotificationService.class));
                } else {
                    startService(new Intent(SettingQuickActivity.this, NotificationService.class));
                }
            }
        });
        blackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                whiteCheckBox.setChecked(!isChecked);
                // Style 1 means black and 0 means white, the same mapping the white box stores
                // through its inverted test.
                SettingsPrefs.setNotificationStyle(SettingQuickActivity.this, isChecked?1:0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(SettingQuickActivity.this, NotificationService.class));
                } else {
                    startService(new Intent(SettingQuickActivity.this, NotificationService.class));
                }
            }
        });
        // 通知栏显示开关
        notificationSwitch = findViewById(R.id.sw_setting_notification);
        // Restored before the listener is attached, so opening the screen with the notification
        // off does not raise the warning dialog.
        notificationSwitch.setChecked(SettingsPrefs.isNotificationShow(this));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    // 关闭事件需要二次确认
                    showDisableWarning();
                } else {
                    // 打开事件无需二次确认
                    setNotificationEnabled(true);
                }
            }
        });
        // 根据通知栏是否显示 Enable/Disable 图标选择
        if (!notificationSwitch.isChecked()){
            blackCheckBox.setEnabled(false);
            whiteCheckBox.setEnabled(false);
        }else {
            blackCheckBox.setEnabled(true);
            whiteCheckBox.setEnabled(true);
        }
    }

    /**
     * 通知栏打开/关闭警告
     */
    private void showDisableWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setMessage("Android 可能会因此阻止"+getResources().getString(R.string.app_name)+"的正常使用\n您确定执行此操作吗?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // Confirmed: disables the boxes, stores false and stops the service.
                setNotificationEnabled(false);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // Declined: checking the switch again fires its listener with true, so
                // setNotificationEnabled(true) stores true once more and restarts the service.
                notificationSwitch.setChecked(true);
            }
        });
        // Not cancelable, so back or an outside tap cannot leave the switch off without a choice
        // being made.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * 实施通知栏打开/关闭
     * @param enabled 打开/关闭
     */
    private void setNotificationEnabled(boolean enabled) {
        // 设置Enable/Disable是否可以选择
        blackCheckBox.setEnabled(enabled);
        whiteCheckBox.setEnabled(enabled);
        // 记录通知栏打开/关闭的状态信息
        SettingsPrefs.setNotificationShow(this, enabled);
        if (enabled) {
            // 打开通知栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, NotificationService.class));
            } else {
                startService(new Intent(this, NotificationService.class));
            }
        } else {
            // 关闭通知栏
            stopService(new Intent(this, NotificationService.class));
        }
    }

}
