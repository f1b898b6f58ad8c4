/*
 * Binds the clean_module_finish_activity layout, exposing twelve named child views beside a
 * ConstraintLayout root; among them are a CoordinatorLayout and a Lottie animation view. Either
 * inflate passes the new root to bind. bind looks the twelve views up in declaration order and
 * builds the holder only when every one is present; otherwise it throws, naming the first one
 * missing.
 */
package com.syvovex.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.en.quaratro.dcjwys.R;

public final class CleanModuleFinishBinding {
    /**
     * The root is a ConstraintLayout, distinct from llRoot, which is a CoordinatorLayout found
     * below it by id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clTopLayout;

    @NonNull
    public final ImageView cleanFinishDescIv;

    @NonNull
    public final TextView cleanFinishDescTv;

    @NonNull
    public final CoordinatorLayout llRoot;

    /**
     * LottieAnimationView comes from the Lottie library; like the platform views, it is looked up
     * by id and must be present.
     */
    @NonNull
    public final LottieAnimationView lottieView;

    @NonNull
    public final ConstraintLayout noAdvertCl;

    @NonNull
    public final View statusBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout toolbarLl;

    @NonNull
    public final TextView tvComplete;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; bind is the only caller and passes each view only after its null check.
     */
    private CleanModuleFinishBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clTopLayout, @NonNull ImageView cleanFinishDescIv,
            @NonNull TextView cleanFinishDescTv, @NonNull CoordinatorLayout llRoot,
            @NonNull LottieAnimationView lottieView, @NonNull ConstraintLayout noAdvertCl,
            @NonNull View statusBar, @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarLl,
            @NonNull TextView tvComplete, @NonNull TextView tvDescription,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.clTopLayout = clTopLayout;
        this.cleanFinishDescIv = cleanFinishDescIv;
        this.cleanFinishDescTv = cleanFinishDescTv;
        this.llRoot = llRoot;
        this.lottieView = lottieView;
        this.noAdvertCl = noAdvertCl;
        this.statusBar = statusBar;
        this.toolbar = toolbar;
        this.toolbarLl = toolbarLl;
        this.tvComplete = tvComplete;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanModuleFinishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanModuleFinishBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.clean_module_finish_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanModuleFinishBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, for the error message.
        String missingId;
        // A failed lookup breaks out with missingId naming that view, so if ll_root is the first
        // absent one, the result is "Missing required view with ID: llRoot".
        missingId: {
            missingId = "clTopLayout";
            ConstraintLayout clTopLayout = rootView.findViewById(R.id.cl_top_layout);
            if (clTopLayout == null) {
                break missingId;
            }

            missingId = "cleanFinishDescIv";
            ImageView cleanFinishDescIv = rootView.findViewById(R.id.clean_finish_desc_iv);
            if (cleanFinishDescIv == null) {
                break missingId;
            }

            missingId = "cleanFinishDescTv";
            TextView cleanFinishDescTv = rootView.findViewById(R.id.clean_finish_desc_tv);
            if (cleanFinishDescTv == null) {
                break missingId;
            }

            missingId = "llRoot";
            CoordinatorLayout llRoot = rootView.findViewById(R.id.ll_root);
            if (llRoot == null) {
                break missingId;
            }

            missingId = "lottieView";
            // findViewById infers its type, so a view with id lottie_view of another class throws
            // ClassCastException here instead of producing the missing-view message.
            LottieAnimationView lottieView = rootView.findViewById(R.id.lottie_view);
            if (lottieView == null) {
                break missingId;
            }

            missingId = "noAdvertCl";
            ConstraintLayout noAdvertCl = rootView.findViewById(R.id.no_advert_cl);
            if (noAdvertCl == null) {
                break missingId;
            }

            missingId = "statusBar";
            View statusBar = rootView.findViewById(R.id.status_bar);
            if (statusBar == null) {
                break missingId;
            }

            missingId = "toolbar";
            // The field is the AndroidX Toolbar, so a platform Toolbar with this id in the layout
            // fails the inferred cast.
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            missingId = "toolbarLl";
            LinearLayout toolbarLl = rootView.findViewById(R.id.toolbar_ll);
            if (toolbarLl == null) {
                break missingId;
            }

            missingId = "tvComplete";
            TextView tvComplete = rootView.findViewById(R.id.tv_complete);
            if (tvComplete == null) {
                break missingId;
            }

            missingId = "tvDescription";
            TextView tvDescription = rootView.findViewById(R.id.tv_description);
            if (tvDescription == null) {
                break missingId;
            }

            missingId = "tvTitle";
            TextView tvTitle = rootView.findViewById(R.id.tv_title);
            if (tvTitle == null) {
                break missingId;
            }

            // Argument order must match the constructor: three TextViews and three
            // ConstraintLayouts share types, so a swap compiles but binds the wrong views. The
            // root cast throws if the root is not a ConstraintLayout.
            return new CleanModuleFinishBinding((ConstraintLayout) rootView, clTopLayout,
                    cleanFinishDescIv, cleanFinishDescTv, llRoot, lottieView, noAdvertCl, statusBar,
                    toolbar, toolbarLl, tvComplete, tvDescription, tvTitle);
        }
        // Reached only by a break, so missingId is always set.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
