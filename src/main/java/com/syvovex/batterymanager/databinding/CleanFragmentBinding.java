/*
 * Binds the clean_fragment layout, exposing fourteen child views beneath a FrameLayout root, among
 * them a RecyclerView and two Toolbars. inflate builds the layout and passes its root to bind.
 * bind finds the fourteen views by id in declaration order and throws on the first one absent. The
 * constructor is reached only after every check passes, so a holder never carries a null view.
 */
package com.syvovex.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.en.quaratro.dcjwys.R;

public final class CleanFragmentBinding {
    /**
     * Exposed only through getRoot; typed as FrameLayout because bind casts the layout's root to
     * that class.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnRequest;

    @NonNull
    public final View fakeStatusbarView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View statusBar;

    @NonNull
    public final Toolbar statusToolBar;

    @NonNull
    public final Toolbar toolCoolingDown;

    @NonNull
    public final TextView tvClean;

    @NonNull
    public final TextView tvScanPath;

    @NonNull
    public final TextView tvScanSize;

    @NonNull
    public final TextView tvScanSizeUnit;

    @NonNull
    public final FrameLayout viewButton;

    @NonNull
    public final ConstraintLayout viewHeader;

    @NonNull
    public final LinearLayout viewMaster;

    @NonNull
    public final LinearLayout viewPermission;

    /**
     * Private, so bind is the only way in, and every argument has already passed its null check;
     * the parameter order must match the call in bind.
     */
    private CleanFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView btnRequest,
            @NonNull View fakeStatusbarView, @NonNull RecyclerView recyclerView,
            @NonNull View statusBar, @NonNull Toolbar statusToolBar,
            @NonNull Toolbar toolCoolingDown, @NonNull TextView tvClean,
            @NonNull TextView tvScanPath, @NonNull TextView tvScanSize,
            @NonNull TextView tvScanSizeUnit, @NonNull FrameLayout viewButton,
            @NonNull ConstraintLayout viewHeader, @NonNull LinearLayout viewMaster,
            @NonNull LinearLayout viewPermission) {
        this.rootView = rootView;
        this.btnRequest = btnRequest;
        this.fakeStatusbarView = fakeStatusbarView;
        this.recyclerView = recyclerView;
        this.statusBar = statusBar;
        this.statusToolBar = statusToolBar;
        this.toolCoolingDown = toolCoolingDown;
        this.tvClean = tvClean;
        this.tvScanPath = tvScanPath;
        this.tvScanSize = tvScanSize;
        this.tvScanSizeUnit = tvScanSizeUnit;
        this.viewButton = viewButton;
        this.viewHeader = viewHeader;
        this.viewMaster = viewMaster;
        this.viewPermission = viewPermission;
    }

    @NonNull
    public FrameLayout getRoot() {
        // Returns the very view passed to bind, not a new one.
        return rootView;
    }

    @NonNull
    public static CleanFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root the parent's layout
        // params. When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.clean_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanFragmentBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, for the error message.
        String missingId;
        // The label lets each failed lookup jump straight to the throw, with missingId naming the
        // view just sought; every view must be found for the return inside to run.
        missingId: {
            missingId = "btnRequest";
            TextView btnRequest = rootView.findViewById(R.id.btn_request);
            if (btnRequest == null) {
                break missingId;
            }

            missingId = "fakeStatusbarView";
            View fakeStatusbarView = rootView.findViewById(R.id.fake_statusbar_view);
            if (fakeStatusbarView == null) {
                break missingId;
            }

            missingId = "recyclerView";
            RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
            if (recyclerView == null) {
                break missingId;
            }

            missingId = "statusBar";
            View statusBar = rootView.findViewById(R.id.status_bar);
            if (statusBar == null) {
                break missingId;
            }

            missingId = "statusToolBar";
            // findViewById infers its type from the target, so a view with this id that is not an
            // AndroidX Toolbar fails here with ClassCastException rather than reaching the
            // missing-view message.
            Toolbar statusToolBar = rootView.findViewById(R.id.status_tool_bar);
            if (statusToolBar == null) {
                break missingId;
            }

            missingId = "toolCoolingDown";
            Toolbar toolCoolingDown = rootView.findViewById(R.id.tool_cooling_down);
            if (toolCoolingDown == null) {
                break missingId;
            }

            missingId = "tvClean";
            TextView tvClean = rootView.findViewById(R.id.tv_clean);
            if (tvClean == null) {
                break missingId;
            }

            missingId = "tvScanPath";
            TextView tvScanPath = rootView.findViewById(R.id.tv_scan_path);
            if (tvScanPath == null) {
                break missingId;
            }

            missingId = "tvScanSize";
            TextView tvScanSize = rootView.findViewById(R.id.tv_scan_size);
            if (tvScanSize == null) {
                break missingId;
            }

            missingId = "tvScanSizeUnit";
            TextView tvScanSizeUnit = rootView.findViewById(R.id.tv_scan_size_unit);
            if (tvScanSizeUnit == null) {
                break missingId;
            }

            missingId = "viewButton";
            FrameLayout viewButton = rootView.findViewById(R.id.view_button);
            if (viewButton == null) {
                break missingId;
            }

            missingId = "viewHeader";
            ConstraintLayout viewHeader = rootView.findViewById(R.id.view_header);
            if (viewHeader == null) {
                break missingId;
            }

            missingId = "viewMaster";
            LinearLayout viewMaster = rootView.findViewById(R.id.view_master);
            if (viewMaster == null) {
                break missingId;
            }

            missingId = "viewPermission";
            LinearLayout viewPermission = rootView.findViewById(R.id.view_permission);
            if (viewPermission == null) {
                break missingId;
            }

            // Arguments are positional and several share a type, so swapping two TextViews or two
            // LinearLayouts here would compile yet bind the wrong views.
            return new CleanFragmentBinding((FrameLayout) rootView, btnRequest, fakeStatusbarView,
                    recyclerView, statusBar, statusToolBar, toolCoolingDown, tvClean, tvScanPath,
                    tvScanSize, tvScanSizeUnit, viewButton, viewHeader, viewMaster, viewPermission);
        }
        // Reached only through a break, so missingId is always set. The message uses the field
        // name, not the XML id, e.g. tvScanSizeUnit rather than tv_scan_size_unit.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
