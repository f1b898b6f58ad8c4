/*
 * Binds the clean_memory_activity layout, whose FrameLayout root must contain a PowerSavingView
 * with id power_saving. A short inflate with no parent sits beside the three-argument one, and
 * bind throws if that one child is missing.
 */
package com.syvovex.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.ui.weiget.PowerSavingView;

public final class CleanMemoryActivityBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PowerSavingView powerSaving;

    private CleanMemoryActivityBinding(@NonNull FrameLayout rootView,
            @NonNull PowerSavingView powerSaving) {
        this.rootView = rootView;
        this.powerSaving = powerSaving;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanMemoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's own layout_ attributes have nothing to resolve against,
        // and false keeps addView from being called on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanMemoryActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.clean_memory_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanMemoryActivityBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, for the error message.
        String missingId;
        // A single lookup; if it fails, the message reads "Missing required view with ID:
        // powerSaving".
        missingId: {
            missingId = "powerSaving";
            PowerSavingView powerSaving = rootView.findViewById(R.id.power_saving);
            if (powerSaving == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or the cast throws ClassCastException.
            return new CleanMemoryActivityBinding((FrameLayout) rootView, powerSaving);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
