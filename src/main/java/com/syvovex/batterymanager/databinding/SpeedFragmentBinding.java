/*
 * Binds the speed_fragment layout, exposing eleven child views under a ConstraintLayout root,
 * among them three images, an ad container, a toolbar and two memory texts. Only the
 * three-argument inflate exists; it hands the new root to bind. bind finds the eleven views in
 * declaration order and throws, naming the first one missing.
 */
package com.syvovex.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.en.quaratro.dcjwys.R;

public final class SpeedFragmentBinding {
    /**
     * Kept private and returned by getRoot; it is the inflated view itself, cast to
     * ConstraintLayout in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView animBg;

    @NonNull
    public final ImageView animCircle;

    @NonNull
    public final ImageView animSmallCircle;

    @NonNull
    public final FrameLayout cleanBottomAdContainer;

    /**
     * fakeStatusbarView and guide are plain View fields, so any view class with these ids binds
     * without a cast failure.
     */
    @NonNull
    public final View fakeStatusbarView;

    @NonNull
    public final View guide;

    @NonNull
    public final Toolbar toolCoolingDown;

    @NonNull
    public final TextView tvMemoryProgress;

    @NonNull
    public final TextView tvMemorySpeed;

    @NonNull
    public final ConstraintLayout viewCircle;

    @NonNull
    public final ConstraintLayout viewMemory;

    /**
     * Private; only bind constructs a holder, after all eleven lookups succeed.
     */
    private SpeedFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView animBg,
            @NonNull ImageView animCircle, @NonNull ImageView animSmallCircle,
            @NonNull FrameLayout cleanBottomAdContainer, @NonNull View fakeStatusbarView,
            @NonNull View guide, @NonNull Toolbar toolCoolingDown,
            @NonNull TextView tvMemoryProgress, @NonNull TextView tvMemorySpeed,
            @NonNull ConstraintLayout viewCircle, @NonNull ConstraintLayout viewMemory) {
        this.rootView = rootView;
        this.animBg = animBg;
        this.animCircle = animCircle;
        this.animSmallCircle = animSmallCircle;
        this.cleanBottomAdContainer = cleanBottomAdContainer;
        this.fakeStatusbarView = fakeStatusbarView;
        this.guide = guide;
        this.toolCoolingDown = toolCoolingDown;
        this.tvMemoryProgress = tvMemoryProgress;
        this.tvMemorySpeed = tvMemorySpeed;
        this.viewCircle = viewCircle;
        this.viewMemory = viewMemory;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpeedFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params. With
        // attachToParent true, a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.speed_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpeedFragmentBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, for the error message.
        String missingId;
        // The labeled block turns each failed lookup into a jump to the throw, with missingId
        // naming that view; a layout lacking anim_small_circle reports animSmallCircle.
        missingId: {
            missingId = "animBg";
            ImageView animBg = rootView.findViewById(R.id.anim_bg);
            if (animBg == null) {
                break missingId;
            }

            missingId = "animCircle";
            ImageView animCircle = rootView.findViewById(R.id.anim_circle);
            if (animCircle == null) {
                break missingId;
            }

            missingId = "animSmallCircle";
            ImageView animSmallCircle = rootView.findViewById(R.id.anim_small_circle);
            if (animSmallCircle == null) {
                break missingId;
            }

            missingId = "cleanBottomAdContainer";
            // An element with this id of another ViewGroup class fails the inferred cast with
            // ClassCastException rather than being reported missing.
            FrameLayout cleanBottomAdContainer = rootView.findViewById(R.id.clean_bottom_ad_container);
            if (cleanBottomAdContainer == null) {
                break missingId;
            }

            missingId = "fakeStatusbarView";
            View fakeStatusbarView = rootView.findViewById(R.id.fake_statusbar_view);
            if (fakeStatusbarView == null) {
                break missingId;
            }

            missingId = "guide";
            View guide = rootView.findViewById(R.id.guide);
            if (guide == null) {
                break missingId;
            }

            missingId = "toolCoolingDown";
            Toolbar toolCoolingDown = rootView.findViewById(R.id.tool_cooling_down);
            if (toolCoolingDown == null) {
                break missingId;
            }

            missingId = "tvMemoryProgress";
            // tvMemoryProgress and tvMemorySpeed are both TextViews, so only their positions in
            // the constructor call keep them apart.
            TextView tvMemoryProgress = rootView.findViewById(R.id.tv_memory_progress);
            if (tvMemoryProgress == null) {
                break missingId;
            }

            missingId = "tvMemorySpeed";
            TextView tvMemorySpeed = rootView.findViewById(R.id.tv_memory_speed);
            if (tvMemorySpeed == null) {
                break missingId;
            }

            missingId = "viewCircle";
            ConstraintLayout viewCircle = rootView.findViewById(R.id.view_circle);
            if (viewCircle == null) {
                break missingId;
            }

            missingId = "viewMemory";
            ConstraintLayout viewMemory = rootView.findViewById(R.id.view_memory);
            if (viewMemory == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout. Arguments are positional and several
            // share types, so their order must follow the constructor.
            return new SpeedFragmentBinding((ConstraintLayout) rootView, animBg, animCircle,
                    animSmallCircle, cleanBottomAdContainer, fakeStatusbarView, guide,
                    toolCoolingDown, tvMemoryProgress, tvMemorySpeed, viewCircle, viewMemory);
        }
        // Reached only through a break; the message names the field, such as viewMemory, not the
        // XML id view_memory.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
