/*
 * Builds the settings tab: a toolbar share action, a switch that stores the background-run
 * preference, a version label, and rows whose taps onClick turns into screen launches or external
 * pages. onResume rewrites the notification status text on every resume, so coming back from the
 * notification settings screen shows the current state.
 */
package com.syvovex.batterymanager.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.en.quaratro.dcjwys.R;
import com.quaratro.lib.policy.PrivatePolicyManager;
import com.syvovex.batterymanager.App;
import com.syvovex.batterymanager.base.LazyFragment;
import com.syvovex.batterymanager.ui.SwitchLanguageActivity;
import com.syvovex.batterymanager.ui.setting.AboutActivity;
import com.syvovex.batterymanager.ui.setting.SettingNotificationActivity;
import com.syvovex.batterymanager.ui.setting.SettingQuickActivity;
import com.syvovex.batterymanager.util.AppInfoUtil;
import com.syvovex.batterymanager.util.PolicyUrls;
import com.syvovex.batterymanager.util.SettingsPrefs;
import com.syvovex.batterymanager.util.ShareUtil;

public class SettingFragment extends LazyFragment implements View.OnClickListener {

    private TextView notificationStatus;
    private ViewGroup mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        mainLayout = rootView.findViewById(R.id.layout_main);
        Toolbar toolbar = rootView.findViewById(R.id.tool_setting);
        // The menu is inflated straight into this fragment's own toolbar and handled by the
        // listener below.
        toolbar.inflateMenu(R.menu.setting_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.share) {
                    ShareUtil.ShareLauncher.share(getActivity(), "https://play.google.com/store/apps/details?id=com.example.batterymanager");
                    return true;
                }
                // Items other than share return false, leaving them unhandled here.
                return false;
            }
        });
        SwitchCompat backStageSwitch = rootView.findViewById(R.id.sw_setting_backstage);
        backStageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsPrefs.setBackgroundRun(getContext(), true);
                } else {
                    SettingsPrefs.setBackgroundRun(getContext(), false);
                }
            }
        });
        // The checked state is set after the listener is attached. When the stored value is true,
        // the listener fires once and writes true back; a stored false leaves the switch unchanged
        // and fires nothing.
        backStageSwitch.setChecked(SettingsPrefs.isBackgroundRun(getContext()));
        TextView versionTextView = rootView.findViewById(R.id.tv_setting_version);
        // Produces a label such as "V 1.2" from the version name.
        versionTextView.setText(new StringBuilder().append("V ").append(AppInfoUtil.getVersionName(getContext())));
        rootView.findViewById(R.id.rl_setting_notification).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_quick).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_praise).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_policy).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_language).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_version).setOnClickListener(this);
        notificationStatus = rootView.findViewById(R.id.tv_setting_notification);
        TextView praiseTextView = rootView.findViewById(R.id.tv_praise);
        // The app name is inserted into the praise_text format string.
        praiseTextView.setText(String.format(getString(R.string.praise_text), getString(R.string.app_name)));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Open is shown in the app's green, closed in a fixed red color.
        if (SettingsPrefs.isNotificationShow(getContext())) {
            notificationStatus.setText(R.string.is_open);
            notificationStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.app_green));
        } else {
            notificationStatus.setTextColor(Color.parseColor("#ff6855"));
            notificationStatus.setText(R.string.is_close);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_language:
                startActivity(new Intent(getActivity(), SwitchLanguageActivity.class));
                break;
            case R.id.rl_setting_notification:
                startActivity(new Intent(getActivity(), SettingNotificationActivity.class));
                break;
            case R.id.rl_setting_policy:
                PrivatePolicyManager.startWebActivity(getActivity(), PolicyUrls.Companion.getPrivacyUrl(App.getInstance()));
                break;
            case R.id.rl_setting_praise:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This opens the app-store page for this package; the new-task flag starts it in
                // its own task.
                intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app store on the device: the tap does nothing.
                }
                break;
            case R.id.rl_setting_quick:
                startActivity(new Intent(getActivity(), SettingQuickActivity.class));
                break;
            case R.id.rl_setting_version:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }
}
