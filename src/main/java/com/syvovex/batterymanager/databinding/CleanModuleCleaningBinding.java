/*
 * Binds the clean_module_cleaning_activity layout, exposing two images, six title texts and a
 * ScanLoadingView under a ConstraintLayout root. Either inflate passes the new root to bind. bind
 * finds the nine views in declaration order and builds the holder only if all exist; otherwise it
 * throws with the first missing view's name.
 */
package com.syvovex.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.ui.weiget.ScanLoadingView;

public final class CleanModuleCleaningBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ashCan;

    @NonNull
    public final ImageView ashCanOver;

    @NonNull
    public final TextView cleanTitle1;

    @NonNull
    public final TextView cleanTitle2;

    @NonNull
    public final TextView cleanTitle3;

    @NonNull
    public final TextView cleanTitle4;

    @NonNull
    public final TextView cleanTitle5;

    @NonNull
    public final TextView cleanTitle6;

    /**
     * A view class of this app's ui package, held with the same non-null guarantee as the platform
     * views.
     */
    @NonNull
    public final ScanLoadingView scanLoading;

    /**
     * Private; reached only from bind after every lookup has succeeded.
     */
    private CleanModuleCleaningBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ashCan,
            @NonNull ImageView ashCanOver, @NonNull TextView cleanTitle1,
            @NonNull TextView cleanTitle2, @NonNull TextView cleanTitle3,
            @NonNull TextView cleanTitle4, @NonNull TextView cleanTitle5,
            @NonNull TextView cleanTitle6, @NonNull ScanLoadingView scanLoading) {
        this.rootView = rootView;
        this.ashCan = ashCan;
        this.ashCanOver = ashCanOver;
        this.cleanTitle1 = cleanTitle1;
        this.cleanTitle2 = cleanTitle2;
        this.cleanTitle3 = cleanTitle3;
        this.cleanTitle4 = cleanTitle4;
        this.cleanTitle5 = cleanTitle5;
        this.cleanTitle6 = cleanTitle6;
        this.scanLoading = scanLoading;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanModuleCleaningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanModuleCleaningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.clean_module_cleaning_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanModuleCleaningBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, for the error message.
        String missingId;
        // Each break leaves missingId naming the view just sought, so the throw below reports the
        // first missing one.
        missingId: {
            missingId = "ashCan";
            ImageView ashCan = rootView.findViewById(R.id.ash_can);
            if (ashCan == null) {
                break missingId;
            }

            missingId = "ashCanOver";
            ImageView ashCanOver = rootView.findViewById(R.id.ash_can_over);
            if (ashCanOver == null) {
                break missingId;
            }

            // The six titles use ids clean_title_1 to clean_title_6 and field names cleanTitle1 to
            // cleanTitle6, so a missing fourth title reports cleanTitle4.
            missingId = "cleanTitle1";
            TextView cleanTitle1 = rootView.findViewById(R.id.clean_title_1);
            if (cleanTitle1 == null) {
                break missingId;
            }

            missingId = "cleanTitle2";
            TextView cleanTitle2 = rootView.findViewById(R.id.clean_title_2);
            if (cleanTitle2 == null) {
                break missingId;
            }

            missingId = "cleanTitle3";
            TextView cleanTitle3 = rootView.findViewById(R.id.clean_title_3);
            if (cleanTitle3 == null) {
                break missingId;
            }

            missingId = "cleanTitle4";
            TextView cleanTitle4 = rootView.findViewById(R.id.clean_title_4);
            if (cleanTitle4 == null) {
                break missingId;
            }

            missingId = "cleanTitle5";
            TextView cleanTitle5 = rootView.findViewById(R.id.clean_title_5);
            if (cleanTitle5 == null) {
                break missingId;
            }

            missingId = "cleanTitle6";
            TextView cleanTitle6 = rootView.findViewById(R.id.clean_title_6);
            if (cleanTitle6 == null) {
                break missingId;
            }

            missingId = "scanLoading";
            ScanLoadingView scanLoading = rootView.findViewById(R.id.scan_loading);
            if (scanLoading == null) {
                break missingId;
            }

            // Arguments are positional, and the six TextViews share a type, so a swapped pair
            // compiles but binds the wrong titles. The root must be a ConstraintLayout, or the
            // cast throws.
            return new CleanModuleCleaningBinding((ConstraintLayout) rootView, ashCan, ashCanOver,
                    cleanTitle1, cleanTitle2, cleanTitle3, cleanTitle4, cleanTitle5, cleanTitle6,
                    scanLoading);
        }
        // Only reached through a break, so missingId is set; it names the field, not the XML id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
