/*
 * Shows live battery status in a fragment and keeps it current from two broadcast sources.
 * BatteryBroadcastReceiver forwards system battery-changed broadcasts to onBatteryChanged, which
 * fans them out to the voltage/current, health, temperature, level and plug-type updaters.
 * BatteryDataReceiver handles two app-defined actions and passes charging-time and capacity values
 * to updateChargingTime and updateCapacity. The order of calls matters: onAttach stores the
 * context and the host listener, onCreateView binds the views, and onActivityCreated and onStart
 * adjust the ad views from purchase state. onResume registers both receivers and onPause
 * unregisters them. statusMode is shared by updateStatusColors, updateTemperature and onClick, and
 * the hint popups are created lazily and reused between taps.
 */
package com.syvovex.batterymanager.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.base.LazyFragment;
import com.syvovex.batterymanager.battery.BatteryCapacity;
import com.syvovex.batterymanager.battery.BatteryInfo;
import com.syvovex.batterymanager.clean.PurchaseViewModel;
import com.syvovex.batterymanager.purchase.PurchaseActivity;
import com.syvovex.batterymanager.receiver.BatteryBroadcastReceiver;
import com.syvovex.batterymanager.service.BatteryInfoService;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.ui.batterycheck.BatteryCheckActivity;
import com.syvovex.batterymanager.util.BatteryPrefs;
import com.syvovex.batterymanager.util.DensityUtil;
import com.syvovex.batterymanager.util.LogUtil;
import com.syvovex.batterymanager.util.PhoneIconUtil;
import com.syvovex.batterymanager.util.RewardAdHelper;
import com.syvovex.batterymanager.util.SettingsPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.text.DecimalFormat;

/**
 * Hosts the battery status screen and implements both the click handler for its hint views and the
 * callback that BatteryBroadcastReceiver invokes with each battery reading.
 */
public class StatusFragment extends LazyFragment implements View.OnClickListener, BatteryBroadcastReceiver.BatteryChangeListener {
    /**
     * Created lazily by showErrorPopup and then reused, so each popup keeps the text it was built
     * with. capPopup is also reset to null from onClick.
     */
    private PopupWindow voltagePopup, currentPopup, capPopup;
    /**
     * Action that BatteryDataReceiver routes to updateChargingTime, reading the "time" and "type"
     * extras.
     */
    private static final String ACTION_INTENT_BATTERY_TIME = "intent_action_battery_time";
    /**
     * Action that BatteryDataReceiver routes to updateCapacity, reading the "cap" extra.
     */
    private static final String ACTION_INTENT_BATTERY_CAP = "intent_action_battery_cap";
    private View statusUpLayout, unchargeLayout, chargingLayout,vipAdView;
    private TextView temperatureText, statusText, checkButton, capacityText, healthText, voltageText,
            chargingVoltageText, chargingCurrentText, chargerStatusText, chargerMismatchText,
            levelProgressText, levelTimeText, levelCapText, levelTimeDescText, finalCapText,
            capDescText, capStatusText;
    private FrameLayout adContainer;
    /**
     * Set in onAttach and used afterwards for registering receivers, reading and writing
     * preferences, and converting dp to pixels.
     */
    private Context context;
    private BatteryBroadcastReceiver batteryReceiver;
    private BatteryDataReceiver timeReceiver;
    // 0 normal, 1 charging anomaly, 2 overheated, 3 cooling down
    private int statusMode = 0;
    /**
     * Always prints three decimals, so 4.2 becomes "4.200". It is used for volts and for the amp
     * value shown while charging.
     */
    private DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
    /**
     * Prints one decimal and is used for the current shown in the summary while not charging.
     */
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    private int lastBatteryStatus = -1;

    /**
     * Fills in the device model name and a matching phone icon. Each view is checked for null, so
     * a layout without them is skipped without error.
     */
    private void showDeviceModel(View view) {
        TextView deviceModelTxt = view.findViewById(R.id.tv_status_phone);
        ImageView deviceModelIcon = view.findViewById(R.id.img_status_phone);
        if (deviceModelTxt != null) {
            deviceModelTxt.setText(Build.MODEL);
        }
        if (deviceModelIcon != null) {
            int phoneIcon = PhoneIconUtil.getPhoneIconRes(Build.MODEL);
            deviceModelIcon.setImageResource(phoneIcon);
        }
    }

    /**
     * The host activity, cast in onAttach. updateTemperature sends it 1 for modes 0, 1 and 3 and 2
     * for mode 2, so its values do not match statusMode.
     */
    private StatusListener listener;

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    /**
     * Runs only when the host is MainActivity. The purchase check answers through a callback, and
     * only a false answer shows the VIP banner and loads a banner ad into adContainer.
     */
    private void setupAds() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof MainActivity)) {
            return;
        }
        ((MainActivity) activity).viewModel.checkPurchase(activity, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isPurchase) {
                if (!isPurchase) {
                    vipAdView.setVisibility(View.VISIBLE);
                    RewardAdHelper.Companion.addBannerAd(getActivity(),    adContainer, "ca-app-pub-0000000000000000/0000000000");
                } else {
                    vipAdView.setVisibility(View.GONE);
                }
                return null;
            }
        });
    }

    /**
     * Shows the default capacity and then, if a final capacity has been stored, also refreshes the
     * capacity percentage and value through updateCapacity. setBatteryHealth calls this on every
     * battery broadcast.
     */
    private void refreshCapacityText() {
        if (capacityText != null) {
            int defaultCapacity = BatteryCapacity.getDefaultCapacity(getContext());
            capacityText.setText(String.format(getString(R.string.default_capacity_value), String.valueOf(defaultCapacity)));
        }

        // Zero is treated as "no measured capacity saved yet".
        if (BatteryPrefs.getFinalCap(context) != 0) {
            updateCapacity(BatteryPrefs.getFinalCap(context));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops BatteryInfoService only when a final capacity exists and was recorded less
            // than 24 hours ago (86,400,000 ms, which fits in an int). Any exception from the
            // preference reads or stopService is logged and does not propagate out of onDestroy.
            if (BatteryPrefs.getFinalCap(context) != 0 &&
                    (System.currentTimeMillis() - BatteryPrefs.getFinalCapTime(context) < 24 * 60 * 60 * 1000)) {
                context.stopService(new Intent(context, BatteryInfoService.class));
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both receivers use the context stored in onAttach. onPause unregisters the same two
        // instances.
        this.batteryReceiver = new BatteryBroadcastReceiver();
        this.batteryReceiver.setListener(this);
        this.context.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        this.timeReceiver = new BatteryDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INTENT_BATTERY_TIME);
        filter.addAction(ACTION_INTENT_BATTERY_CAP);
        this.context.registerReceiver(this.timeReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks keep onPause from unregistering a receiver that onResume never created.
        if (this.batteryReceiver != null) {
            this.context.unregisterReceiver(this.batteryReceiver);
        }
        if (this.timeReceiver != null) {
            this.context.unregisterReceiver(this.timeReceiver);
        }
    }

    /**
     * Maps a BatteryManager health code to its label. A code with no case leaves the previous text
     * in place, but the code is still saved and the capacity texts are still refreshed.
     */
    public void setBatteryHealth(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText.setText(R.string.health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText.setText(R.string.health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText.setText(R.string.health_over_heat);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText.setText(R.string.health_over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                healthText.setText(getString(R.string.health_unknown));
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthText.setText(R.string.health_unspecified);
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthText.setText(R.string.health_cold);
                break;
        }
        BatteryPrefs.setHealth(getContext(), health);
        refreshCapacityText();
    }


    /**
     * Reaching the notification threshold gives mode 2, and if a cooling-down temperature was
     * saved less than 300,000 ms (5 minutes) ago the mode becomes 3. For example, with a threshold
     * of 45, a reading of 47 and cooling started 2 minutes ago, mode 3 shows the saved temperature
     * instead of 47. Every branch assigns statusMode, so a mode 1 set just before by
     * updateStatusColors does not carry through this call.
     */
    public void updateTemperature(int temp) {
        if (temp >= SettingsPrefs.getNotificationTemp(getContext())) {
            statusMode = 2;

            if (BatteryPrefs.getCoolingDownTemperature(getContext()) > 0 && System.currentTimeMillis() - BatteryPrefs.getCoolingDownTime(getContext()) < 300000L) {
                statusMode = 3;
            }
        } else {
            statusMode = 0;
        }

        if (statusMode == 3) {
            temperatureText.setText(String.valueOf(BatteryPrefs.getCoolingDownTemperature(getContext())));
        } else {
            temperatureText.setText(String.valueOf(temp));
        }
        // Modes 0, 1 and 3 all produce the same green "normal" presentation and listener value 1.
        // Only mode 2 switches to the red background, the cool-down button text and listener value
        // 2.
        switch (statusMode) {
            case 0:
            case 1:
                //正常
                statusText.setText(String.format(getString(R.string.temp_status), getString(R.string.normal)));
                statusText.setTextColor(Color.WHITE);
                checkButton.setText(R.string.day_check);
                statusUpLayout.setBackgroundResource(R.drawable.bg_status_green);
                if (listener != null) {
                    listener.onStatusChanged(1);
                }
                break;
            case 3:
                //正常
                statusText.setText(String.format(getString(R.string.temp_status), getString(R.string.normal)));
                statusText.setTextColor(Color.WHITE);
                checkButton.setText(R.string.day_check);
                statusUpLayout.setBackgroundResource(R.drawable.bg_status_green);
                if (listener != null) {
                    listener.onStatusChanged(1);
                }
                break;
            case 2:
                //异常
                String unusualText = getString(R.string.status_unusual);

                String nature = String.format(getString(R.string.temp_status), unusualText);
                SpannableStringBuilder builder = new SpannableStringBuilder(nature);
                // The colour span covers the last unusualText.length() characters, so it lands on
                // the inserted word only when temp_status ends with its placeholder.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fee24e")), nature.length() - unusualText.length(), nature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusText.setText(builder);
                checkButton.setText(getString(R.string.cool_down));
                statusUpLayout.setBackgroundResource(R.drawable.bg_status_red);
                if (listener != null) {
                    listener.onStatusChanged(2);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Modes 0, 1 and 3 open BatteryCheckActivity, and mode 2 asks MainActivity to show
        // fragment index 2, which assumes the host is MainActivity.
        switch (v.getId()) {
            case R.id.btn_status_check:
                if (statusMode == 3 || statusMode == 0 || statusMode == 1) {
                    startActivity(new Intent(getActivity(), BatteryCheckActivity.class));
                } else {
                    ((MainActivity) getActivity()).showFragment(2, false);
                }
                break;
            case R.id.tv_charging_voltage_value:
                showErrorPopup(chargingVoltageText, getString(R.string.error_voltage_current));
                break;
            case R.id.tv_charging_current_value:
                showErrorPopup(chargingCurrentText, getString(R.string.error_voltage_current));
                break;
            case R.id.tv_status_cap_desc:
                // Tapping while the capacity hint is visible dismisses it and drops the instance,
                // so the next tap builds and shows a fresh popup through createAnchoredPopup.
                if (capPopup != null) {
                    if (capPopup.isShowing()) {
                        capPopup.dismiss();
                        capPopup = null;
                    } else {
                        showErrorPopup(capDescText, getString(R.string.loss_hint));
                    }
                } else {
                    showErrorPopup(capDescText, getString(R.string.loss_hint));
                }
                break;
        }
    }

    /**
     * Runs after onCreateView, so the views are bound. It hides both ad views for purchasers.
     * Otherwise it only makes the container visible and leaves vipAdView to the asynchronous check
     * in setupAds.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (PurchaseViewModel.PurchaseStore.isPurchased()) {
            vipAdView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every status view and attaches this fragment as the click listener for the check
     * button, both charging value views and the capacity description. The charger status text
     * starts as "normal" and is not changed elsewhere in this class.
     */
    private void bindViews(View view) {
        showDeviceModel(view);
        temperatureText = view.findViewById(R.id.tv_status_temperature);
        statusText = view.findViewById(R.id.tv_status_description);
        checkButton = view.findViewById(R.id.btn_status_check);
        checkButton.setOnClickListener(this);
        statusUpLayout = view.findViewById(R.id.status_layout_up);
        capacityText = view.findViewById(R.id.tv_status_capacity);
        healthText = view.findViewById(R.id.tv_status_loss_value);
        voltageText = view.findViewById(R.id.tv_status_voltage_value);//电压/电流 伏安
        unchargeLayout = view.findViewById(R.id.status_layout_un_charge);
        chargingVoltageText = view.findViewById(R.id.tv_charging_voltage_value);
        chargingCurrentText = view.findViewById(R.id.tv_charging_current_value);
        chargingVoltageText.setOnClickListener(this);
        chargingCurrentText.setOnClickListener(this);
        chargerStatusText = view.findViewById(R.id.tv_status_charger_status);
        chargerStatusText.setText(R.string.status_normal);
        chargerMismatchText = view.findViewById(R.id.tv_status_charger_mismatch);
        chargingLayout = view.findViewById(R.id.status_layout_charging);
        levelProgressText = view.findViewById(R.id.tv_status_level_progress);
        levelTimeText = view.findViewById(R.id.tv_status_level_time);
        levelCapText = view.findViewById(R.id.tv_status_level_cap);
        levelTimeDescText = view.findViewById(R.id.tv_status_level_time_desc);
        finalCapText = view.findViewById(R.id.tv_status_final_cap);
        capDescText = view.findViewById(R.id.tv_status_cap_desc);
        capDescText.setOnClickListener(this);
        capStatusText = view.findViewById(R.id.tv_status_cap_status);
        adContainer = view.findViewById(R.id.status_bottom_ad_container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host context does not implement StatusListener.
        this.listener = ((StatusListener) context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAds();
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.status_tool_bar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_new, container, false);
        setupToolbar(view);
        bindViews(view);
        // Bound here rather than in bindViews. It opens the purchase screen when tapped.
        vipAdView = view.findViewById(R.id.vip_ad);
        vipAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PurchaseActivity.class));
            }
        });
        return view;
    }

    /**
     * An inner class so that it can call the fragment's update methods directly. Missing extras
     * default to -1, which reaches updateChargingTime and updateCapacity unchanged.
     */
    class BatteryDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_INTENT_BATTERY_TIME:
                    updateChargingTime(intent.getDoubleExtra("time", -1), intent.getIntExtra("type", -1));
                    break;
                case ACTION_INTENT_BATTERY_CAP:
                    updateCapacity(intent.getIntExtra("cap", -1));
                    break;
            }
        }
    }

    /**
     * Chooses the popup by the identity of the anchor view, so the text argument is used only when
     * a popup is first built. Repeated taps toggle that popup between shown and dismissed.
     */
    private void showErrorPopup(View anchor, String text) {
        if (anchor == chargingVoltageText) {
            if (voltagePopup == null) {
                voltagePopup = createErrorPopup(anchor, text);
            }
            if (voltagePopup.isShowing()) {
                voltagePopup.dismiss();
            } else {
                // showAsDropDown places the popup below the anchor, so the negative y offset lifts
                // it above the anchor by its own height plus the anchor's height. For example,
                // with a 200×40 anchor and a 300×80 popup, xOff = 200 − 300*6/10 = 20 and yOff =
                // −80 − 40 = −120. These measured sizes exist only because createErrorPopup
                // measured the content.
                int xOff = anchor.getRight() - anchor.getLeft()
                        - voltagePopup.getContentView().getMeasuredWidth() * 6 / 10;
                int yOff = -voltagePopup.getContentView().getMeasuredHeight() - (anchor.getBottom() - anchor.getTop());
                voltagePopup.showAsDropDown(anchor, xOff, yOff);
            }
        }

        if (anchor == chargingCurrentText) {
            if (currentPopup == null) {
                currentPopup = createErrorPopup(anchor, text);
            }
            if (currentPopup.isShowing()) {
                currentPopup.dismiss();
            } else {
                int xOff = anchor.getRight() - anchor.getLeft()
                        - currentPopup.getContentView().getMeasuredWidth() * 6 / 10;
                int yOff = -currentPopup.getContentView().getMeasuredHeight() - (anchor.getBottom() - anchor.getTop());
                currentPopup.showAsDropDown(anchor, xOff, yOff);
            }
        }

        if (anchor == capDescText) {
            // On the first tap createAnchoredPopup both builds and shows the popup, so this branch
            // does not show it again.
            if (capPopup == null) {
                capPopup = createAnchoredPopup(anchor, text, R.layout.layout_popup_error_1);
            } else {
                if (capPopup.isShowing()) {
                    capPopup.dismiss();
                } else {
                    Log.e("popup_", "showErrorPopupWindow: " + capPopup.getContentView().getMeasuredWidth());
                    Log.e("popup_", "showErrorPopupWindow: " + capPopup.getContentView().getMeasuredHeight());
                    // Centres on the anchor and then shifts left by 95% of the popup width, and
                    // raises the popup by its height plus the anchor height, as the other popups
                    // do.
                    capPopup.showAsDropDown(anchor, (anchor.getRight() - anchor.getLeft()) / 2 -
                                    capPopup.getContentView().getMeasuredWidth() * 19 / 20,
                            0 - (anchor.getBottom() - anchor.getTop()) - capPopup.getContentView().getMeasuredHeight());
                }
            }
        }
    }

    /**
     * The background drawable together with outside-touchable lets a tap outside the popup dismiss
     * it, and focusable lets it take input focus. The content is measured with UNSPECIFIED specs
     * so that its measured width and height are available for the offsets in showErrorPopup before
     * the first show.
     */
    private PopupWindow createErrorPopup(View anchor, String text) {
        PopupWindow pop = new PopupWindow();
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // The anchor's parent is passed only so that inflation can build layout params.
        // attachToRoot is false, so the view is not added to the screen.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_error, (ViewGroup) anchor.getParent(), false);
        TextView error = contentView.findViewById(R.id.tv_error_hint);
        error.setText(text);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pop.setContentView(contentView);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return pop;
    }

    /**
     * Builds the popup like createErrorPopup but with a caller-chosen layout, and shows it
     * immediately. This first showing uses fixed offsets of 320dp and 113dp rather than the
     * measured size that later showings in showErrorPopup use.
     */
    private PopupWindow createAnchoredPopup(View anchor, String text, int popupLayoutRes) {
        PopupWindow pop = new PopupWindow();
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        View contentView = LayoutInflater.from(getContext()).inflate(popupLayoutRes, (ViewGroup) anchor.getParent(), false);
        TextView error = contentView.findViewById(R.id.tv_error_hint);
        error.setText(text);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pop.setContentView(contentView);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.showAsDropDown(anchor, (anchor.getRight() - anchor.getLeft()) / 2
        - DensityUtil.dp2px(context, 320F), 0 - (anchor.getBottom() - anchor.getTop()) - DensityUtil.dp2px(context, 113F));
        return pop;
    }

    /**
     * Joins the two formatted strings with a slash into the summary view shown while not charging.
     * It writes to the field voltageText, not to a local of the same name.
     */
    private void setVoltageCurrentSummary(String voltage, String current) {
        if (voltageText != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(voltage)
                    .append("/")
                    .append(current);
            voltageText.setText(builder);
        }
    }

    /**
     * Only dismisses the popup and keeps the reference, so the same popup can be shown again
     * later.
     */
    private void dismissPopup(PopupWindow popWindow) {
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }

    }

    /**
     * The percentage is capacity × 100 / default capacity, truncated to an int, so 3600 against a
     * default of 4000 gives 90. It is saved and then shown. Because this is float division, a
     * default of zero does not throw, and the cast yields Integer.MAX_VALUE or 0.
     */
    public void updateCapacity(float capacity) {
        if (levelCapText != null) {
            int percent = (int) (capacity * 100 / BatteryCapacity.getDefaultCapacity(context));
            BatteryPrefs.setFinalCapProgress(context, percent);
            levelCapText.setText(String.format(getString(R.string.progress_unit), String.valueOf(percent)));
            levelCapText.setTextColor(Color.parseColor("#43DA69"));
        }
        if (finalCapText != null) {
            finalCapText.setText(String.format(getString(R.string.capacity_value), String.valueOf((int) capacity)));
        }
    }

    /**
     * Expects millivolts and the current scaled so that dividing by 1000 twice gives amperes. For
     * example, 1500 from the receiver arrives here as 1,500,000, so currentA is 1500.0 for the
     * summary text and currentA / 1000 is 1.500 for the charging text. The local voltageText
     * shadows the field of the same name.
     */
    public void updateVoltageCurrent(int status, float current, int voltage) {
        double voltageV = voltage / 1000d;
        double currentA = current / 1000d;
        String voltageText = String.format(getString(R.string.voltage_unit), String.valueOf(threeDecimalFormat.format(voltageV)));
        String currentText = String.format(getString(R.string.current_unit), String.valueOf(oneDecimalFormat.format(currentA)));
        String currentTextA = String.format(getString(R.string.current_a_unit), String.valueOf(threeDecimalFormat.format(currentA / 1000d)));
        // Shows exactly one of the two layouts. The charging layout appears for a full battery as
        // well as a charging one, because of how isCharging is defined.
        if (unchargeLayout != null && chargingLayout != null) {
            chargingLayout.setVisibility(isCharging(status) ? View.VISIBLE : View.GONE);
            unchargeLayout.setVisibility(isCharging(status) ? View.GONE : View.VISIBLE);
        }
        // Only while charging are the values range-checked by updateStatusColors. Otherwise the
        // level text simply gets the in-range colour.
        if (isCharging(status)) {
            setChargingTexts(voltageText, currentTextA);
            updateStatusColors(status, voltageV, currentA / 1000d);
        } else {
            setVoltageCurrentSummary(voltageText, currentText);
            levelProgressText.setTextColor(Color.parseColor("#43DA69"));
        }
    }

    /**
     * Shows the percentage from level and scale only. The status and voltage parameters are not
     * used, and onBatteryChanged always passes 100 as the scale.
     */
    public void updateLevelProgress(int status, int level, int scale, double voltage) {
        int percent = BatteryCapacity.getPercent(level, scale);

        levelProgressText.setText(new StringBuilder("" + percent)
                .append("%"));
    }

    /**
     * Treats time as seconds. Type 2 gets the remaining-time label and every other type gets the
     * charging-time label.
     */
    public void updateChargingTime(double time, int type) {
        if (type == 2) {
            levelTimeDescText.setText(getString(R.string.remind_time));
        } else if (type == 1) {
            levelTimeDescText.setText(getString(R.string.charging_time));
        } else {
            levelTimeDescText.setText(getString(R.string.charging_time));
        }

        // For example, 5400 s gives 1.5 h, which displays as hours 1 and minutes 30. A missing
        // time of −1 with type −1 truncates both parts to 0, and the type −1 test forces the hour
        // part, so the result is "0 hours 0 minutes".
        double hour = time / 60 / 60;
        int hourInt = (int) hour;
        int minutesInt = (int) ((hour - hourInt) * 60);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (hourInt != 0||type==-1) {
            String hourString = getString(R.string.hour);
            builder.append(String.valueOf(hourInt));
            builder.append(hourString);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), builder.length() - hourString.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.42f), builder.length() - hourString.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(minutesInt == 0){
            builder.append("--");
        }
        String minuteString = getString(R.string.minute);
        builder.append(String.valueOf(minutesInt));
        builder.append(minuteString);
        // Styles only the final character, which covers the whole minute unit only when that
        // string is one character long. The hour span, by contrast, uses the full length of the
        // hour string.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.42f), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelTimeText.setText(builder);
    }

    /**
     * Accepts 3.5–5.5 V and 0.8–5.0 A, both inclusive. A value outside its range gets a different
     * text colour and the tips icon, while a value inside it clears the icon and closes any open
     * hint popup.
     */
    private void updateStatusColors(int status, double voltage, double current) {
        boolean voltageSafe = false;
        boolean currentSafe = false;

        if (voltage < 3.5 || voltage > 5.5) {
            //电压异常
            chargingVoltageText.setTextColor(Color.parseColor("#fb452e"));
            chargingVoltageText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.index_icon_tips, 0);
        } else {
            voltageSafe = true;
            chargingVoltageText.setTextColor(Color.parseColor("#333333"));
            chargingVoltageText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            dismissPopup(voltagePopup);
        }
        // A disabled view does not deliver click events, so the voltage hint popup can be opened
        // only while the voltage is out of range. The same applies to the current view just below.
        chargingVoltageText.setEnabled(!voltageSafe);

        if (current < 0.8 || current > 5.0) {
            //电流异常
            chargingCurrentText.setTextColor(Color.parseColor("#fb452e"));
            chargingCurrentText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.index_icon_tips, 0);
        } else {
            currentSafe = true;
            chargingCurrentText.setTextColor(Color.parseColor("#333333"));
            chargingCurrentText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            dismissPopup(currentPopup);
        }

        levelProgressText.setTextColor(Color.parseColor(currentSafe ? "#43DA69" : "#FDDA4C"));
        chargingCurrentText.setEnabled(!currentSafe);

        // Marks a charging anomaly unless the overheated mode is already set.
        if (! (voltageSafe && currentSafe) && statusMode != 2) {
            statusMode = 1;
        }


    }

    /**
     * Both views are null-checked before their text is set.
     */
    private void setChargingTexts(String voltageText, String currentText) {
        if (chargingCurrentText != null) {
            chargingCurrentText.setText(currentText);
        }
        if (chargingVoltageText != null) {
            chargingVoltageText.setText(voltageText);
        }
    }

    @Override
    public void onBatteryChanged(int status, float temperature, int level, float current, float voltage, int health, int pluggedStatus) {
        // Voltage and current go first so that the charging ranges are checked before
        // updateTemperature resets statusMode. The receiver gives volts and milliamperes, while
        // updateVoltageCurrent takes millivolts and microamperes.
        updateVoltageCurrent(status, current * 1000, (int) (voltage * 1000));

        setBatteryHealth(health);
        updateTemperature((int) temperature);
        updateLevelProgress(status, level, 100, current);
        // Shows the plug-type name from BatteryInfo in the view named for charger mismatch.
        chargerMismatchText.setText(BatteryInfo.getPluggedName(getContext(), pluggedStatus));
    }

    /**
     * A full battery counts as charging, so a device that is full and plugged in keeps showing the
     * charging layout and range checks.
     */
    private boolean isCharging(int status) {
        return status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING;
    }
}
