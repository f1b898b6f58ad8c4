/*
 * Lists app processes as rows, each with an icon, a name, a checkbox and a bar showing that app's
 * share of the summed foreground time. The constructor keeps the caller's list itself, sums the
 * total once and sorts the list. Binding reads that fixed total, so removing items does not change
 * it. Each row's checkbox writes the inverse of its checked state into the item's check flag, and
 * removeUnchecked drops the items whose flag is false.
 */
package com.syvovex.batterymanager.language;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.bean.AppProcessInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppProcessAdapter extends RecyclerView.Adapter<AppProcessAdapter.AppProcessViewHolder> {
    private Context context;
    private List<AppProcessInfo> processes = new ArrayList<>();
    private LayoutInflater inflater;
    private PackageManager packageManager;
    private long totalForegroundTime;

    /**
     * Sorts the passed list in place, longest foreground time first, so the caller's list order
     * changes too.
     */
    public AppProcessAdapter(Context context, List<AppProcessInfo> processes) {
        this.processes = processes;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        // With no list there is nothing to sum or sort; getItemCount then reports 0.
        if (processes == null) return;
        for (AppProcessInfo info : processes) {
            totalForegroundTime += info.getForegroundTime();
        }
        Collections.sort(this.processes, new Comparator<AppProcessInfo>() {

            @Override
            public int compare(AppProcessInfo appProcessInfo, AppProcessInfo t1) {
                return Long.compare(t1.getForegroundTime(), appProcessInfo.getForegroundTime());
            }
        });

    }

    @Override
    public void onBindViewHolder(@NonNull final AppProcessViewHolder holder, int position) {
        AppProcessInfo info = processes.get(position);

        ImageView imgIcon = holder.getIcon();
        Drawable appIcon = info.getApplicationInfo().loadIcon(packageManager);
        imgIcon.setImageDrawable(appIcon);

        holder.getName().setText(info.getAppName());
        // The box shows checked when isCheck is false; the click listener below keeps that inverse
        // mapping.
        holder.getCheckBox().setChecked(!processes.get(position).isCheck());
        try {
            // Percent of the total: 400 ms of 1200 ms gives "33.33%" with the bar at 33. If the
            // total is 0, float division yields NaN or infinity rather than throwing, so the parse
            // below fails and the catch shows 0.01% with an empty bar.
            float share = ((float) info.getForegroundTime() * 100) / totalForegroundTime;
            // A zero share is still shown as 0.01%.
            if (share == 0) {
                holder.getProgressText().setText(context.getString(R.string.calorific) + "0.01%");
            } else {
                holder.getProgressText().setText(context.getString(R.string.calorific) + new DecimalFormat("0.00").format(share) + "%");
            }

            holder.getProgressBar().setProgress(Integer.parseInt(new DecimalFormat("0").format(share)));
        } catch (Exception e) {
            holder.getProgressText().setText(context.getString(R.string.calorific) + "0.01%");
            holder.getProgressBar().setProgress(0);
        }

        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after the box has toggled, so a box that was just checked stores false. It
                // reads getAdapterPosition because the bound position may be stale after removals.
                processes.get(holder.getAdapterPosition()).setCheck(!holder.getCheckBox().isChecked());
            }
        });
    }

    @NonNull
    @Override
    public AppProcessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_layout_app, parent, false);
        return new AppProcessViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return processes == null ? 0 : processes.size();
    }

    public int removeUnchecked(int position, int offset) {
        // Requires position + offset to be a valid index. A kept item advances offset; after a
        // removal the next item moves into the same index, so offset stays. With position 0 on
        // flags [true, false, true], calls return 1, then 1 (list now [true, true]), then 2.
        if (processes.get(position + offset).isCheck()) {
            offset++;
        } else {
            processes.remove(position + offset);
            notifyDataSetChanged();
        }
        return offset;
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind reuses them.
     */
    static class AppProcessViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView icon;
        private AppCompatCheckBox checkBox;
        private ProgressBar progressBar;
        private TextView progressText;

        AppProcessViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_name);
            icon = itemView.findViewById(R.id.img_item_icon);
            checkBox = itemView.findViewById(R.id.check_item);
            progressBar = itemView.findViewById(R.id.progress_item);
            progressText = itemView.findViewById(R.id.tv_progress);
        }

        AppCompatCheckBox getCheckBox() {
            return checkBox;
        }

        ImageView getIcon() {
            return icon;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        TextView getName() {
            return name;
        }

        public TextView getProgressText() {
            return progressText;
        }
    }
}
