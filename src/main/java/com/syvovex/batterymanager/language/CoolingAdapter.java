/*
 * Builds the cooling screen as one list of fixed sections, where each position is its own view
 * type: 0 is the status banner, 1 the brightness slider, 2 the hardware toggles, 3 the app count
 * and 4 a nested app list. Mode 2 shows all five with a red banner; any other mode shows the first
 * three with a green banner. The adapter only reads system state. Slider changes and toggle taps
 * go to the CoolingListener, and the app list goes to a new AppProcessAdapter each time its row is
 * bound.
 */
package com.syvovex.batterymanager.language;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.bean.AppProcessInfo;
import com.syvovex.batterymanager.util.SystemSettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class CoolingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppProcessAdapter appAdapter;
    private Context context;
    /**
     * Shared with each AppProcessAdapter, which sorts this list in place and removes items from
     * it.
     */
    private ArrayList<AppProcessInfo> appList;
    /**
     * Only the value 2 is tested: it selects the red banner and the two app rows.
     */
    private int mode;
    private CoolingListener  listener;

    /**
     * Keeps the list without copying, so changes made through AppProcessAdapter reach the caller's
     * list.
     */
    public CoolingAdapter(Context ctx, int mode, ArrayList<AppProcessInfo> list, CoolingListener listener) {
        super();
        this.context = ctx;
        this.mode = mode;
        appList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new StatusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooling_top, parent, false));
        } else if (viewType == 1) {
            return new ScreenHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooling_screen, parent, false));
        } else if (viewType == 2) {
            return new HardwareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooling_hardware, parent, false));
        } else if (viewType == 3) {
            return new AppCountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooling_app_title, parent, false));
        } else if (viewType == 4) {
            return new AppListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooling_app, parent, false));
        }
        // Not reached, because getItemViewType returns 0 to 4 for every position getItemCount
        // allows.
        return null;
    }

    /**
     * Null until the app-list row at position 4 has been bound, so it stays null whenever mode is
     * not 2.
     */
    public AppProcessAdapter getAppAdapter() {
        return appAdapter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base method delegates to the two-argument bind, so even a payload update rebinds the
        // whole row; a hardware row then reads its system state a second time.
        super.onBindViewHolder(holder, position, payloads);
        if (holder instanceof HardwareHolder) {
            bindHardware((HardwareHolder) holder);
        }
    }

    private void bindStatus(StatusHolder holder) {
        // Mode 2 gets the warning icon, the bad-status texts and a red background; every other
        // value gets the done icon, the good-status texts and green.
        if (mode == 2) {
            holder.getWarnIcon().setImageResource(R.drawable.cooling_icon_warning);
            holder.getStatusText().setText(R.string.status_bad);
            holder.getSuggestText().setText(R.string.over_head_hint);
            holder.getStatusLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.app_red));
        } else {
            holder.getWarnIcon().setImageResource(R.drawable.cooling_icon_done2);
            holder.getStatusText().setText(R.string.status_good);
            holder.getSuggestText().setText(R.string.status_good_hint);
            holder.getStatusLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.app_green));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder classes are unrelated, so each holder matches exactly one of these checks.
        if (holder instanceof StatusHolder) {
            bindStatus((StatusHolder) holder);
        }
        if (holder instanceof ScreenHolder) {
            bindScreen((ScreenHolder) holder);
        }
        if (holder instanceof HardwareHolder) {
            bindHardware((HardwareHolder) holder);
        }
        if (holder instanceof AppCountHolder) {
            bindAppCount((AppCountHolder) holder);
        }
        if (holder instanceof AppListHolder) {
            bindAppList((AppListHolder) holder);
        }
    }

    private void bindScreen(ScreenHolder holder) {
        // Scales the brightness by 100/256 using integer math: 128 gives 12800 / 256 = 50. The
        // cast requires the context to be an Activity.
        holder.getSeekBar().setProgress(100 * SystemSettingsUtil.getScreenBrightness((Activity) context) / 256);
        holder.getSeekBar().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        // On a first bind this listener is set after setProgress, so the initial value is not
        // reported. On a rebind the earlier listener is still attached and receives a changed
        // value with fromUser false.
        holder.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Passed on for every change, including changes made from code; fromUser tells
                    // whether the user made it.
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Mode 2 adds positions 3 and 4, the app count and the app list.
        return mode == 2 ? 5 : 3;
    }

    private void bindHardware(HardwareHolder holder) {
        // Selected state mirrors each system setting at bind time; the taps below do not change
        // it, so it updates only when the row is bound again.
        holder.getWifiIcon().setSelected(SystemSettingsUtil.isWifiEnabled(context));
        holder.getDataIcon().setSelected(SystemSettingsUtil.isMobileNetworkConnected(context));
        holder.getGpsIcon().setSelected(SystemSettingsUtil.isLocationEnabled(context));
        holder.getHostIcon().setSelected(SystemSettingsUtil.isWifiApEnabled(context));
        // Bluetooth is the only check here that takes no context.
        holder.getBluetoothIcon().setSelected(SystemSettingsUtil.isBluetoothEnabled());
        // Each tap is only forwarded; with no listener set it does nothing.
        holder.getWifiIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onWifiClick();
                }
            }
        });

        holder.getDataIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDataClick();
                }
            }
        });

        holder.getGpsIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGpsClick();
                }
            }
        });

        holder.getHostIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onHostClick();
                }
            }
        });

        holder.getBluetoothIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBluetoothClick();
                }
            }
        });
    }

    private void bindAppCount(AppCountHolder holder) {
        // A null list shows a count of "0".
        holder.getCountText().setText(appList != null ? String.valueOf(appList.size()) : "0");
    }

    private void bindAppList(AppListHolder holder) {
        // Each bind builds a new layout manager and adapter, replacing what getAppAdapter returns;
        // building the adapter sorts appList again.
        holder.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        appAdapter = new AppProcessAdapter(context, appList);
        holder.getRecyclerView().setAdapter(appAdapter);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the position, so each section gets its own holder class.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
        }
        // Positions past 4 never occur, because getItemCount is at most 5.
        return 5;
    }

    /**
     * Implemented by the host; every method is a notification, and the adapter itself changes no
     * setting.
     */
    public interface CoolingListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onWifiClick();

        void onDataClick();

        void onGpsClick();

        void onHostClick();

        void onBluetoothClick();
    }

    /**
     * Holds the banner views that bindStatus fills according to mode.
     */
    private static class StatusHolder extends RecyclerView.ViewHolder {
        private RelativeLayout statusLayout;
        private ImageView warnIcon;
        private TextView statusText;
        private TextView suggestText;

        StatusHolder(View view) {
            super(view);
            statusLayout = view.findViewById(R.id.rl_cooling_down_status);
            warnIcon = view.findViewById(R.id.img_cooling_warn);
            statusText = view.findViewById(R.id.tv_cooling_status);
            suggestText = view.findViewById(R.id.tv_cooling_suggest);
        }

        ImageView getWarnIcon() {
            return warnIcon;
        }

        RelativeLayout getStatusLayout() {
            return statusLayout;
        }

        TextView getStatusText() {
            return statusText;
        }

        TextView getSuggestText() {
            return suggestText;
        }
    }

    /**
     * Holds the slider that bindScreen sets from the current brightness.
     */
    private static class ScreenHolder extends RecyclerView.ViewHolder {
        AppCompatSeekBar seekBar;

        ScreenHolder(View view) {
            super(view);
            seekBar = view.findViewById(R.id.seek_cooling_screen);
        }

        AppCompatSeekBar getSeekBar() {
            return seekBar;
        }
    }

    /**
     * Holds the five toggle icons, each looked up once per inflated row.
     */
    private static class HardwareHolder extends RecyclerView.ViewHolder {
        private ImageView gpsIcon;
        private ImageView wifiIcon;
        private ImageView dataIcon;
        private ImageView bluetoothIcon;
        private ImageView hostIcon;

        HardwareHolder(View view) {
            super(view);
            gpsIcon = view.findViewById(R.id.img_cooling_gps);
            wifiIcon = view.findViewById(R.id.img_cooling_wifi);
            dataIcon = view.findViewById(R.id.img_cooling_data);
            bluetoothIcon = view.findViewById(R.id.img_cooling_bluetooth);
            hostIcon = view.findViewById(R.id.img_cooling_host);
        }

        ImageView getBluetoothIcon() {
            return bluetoothIcon;
        }

        ImageView getDataIcon() {
            return dataIcon;
        }

        ImageView getGpsIcon() {
            return gpsIcon;
        }

        ImageView getHostIcon() {
            return hostIcon;
        }

        ImageView getWifiIcon() {
            return wifiIcon;
        }
    }

    /**
     * Holds the text that bindAppCount fills with the list size.
     */
    private static class AppCountHolder extends RecyclerView.ViewHolder {
        private TextView countText;

        AppCountHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.tv_cooling_app_num);
        }

        TextView getCountText() {
            return countText;
        }
    }

    /**
     * Holds the inner RecyclerView that shows the AppProcessAdapter rows.
     */
    private static class AppListHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        AppListHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.list_cooling);
        }

        RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }
}
