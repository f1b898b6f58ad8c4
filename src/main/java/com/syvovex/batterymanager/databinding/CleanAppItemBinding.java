/*
 * Holds typed references to the checkbox, icon and two text views of one clean_app_item_layout
 * row. inflate builds the layout and passes its root to bind. bind finds each view by id and
 * creates the holder only when all four exist; otherwise it throws, naming the first missing one.
 */
package com.syvovex.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.en.quaratro.dcjwys.R;

public final class CleanAppItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSize;

    private CleanAppItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
            @NonNull ImageView imgIcon, @NonNull TextView tvName, @NonNull TextView tvSize) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.imgIcon = imgIcon;
        this.tvName = tvName;
        this.tvSize = tvSize;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanAppItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent for layout params without attaching, then adds the view
        // itself. When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.clean_app_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanAppItemBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, for the error message.
        String missingId;
        // Each failed lookup breaks out of this labeled block with missingId still naming that
        // view, so a layout lacking tv_name ends in "Missing required view with ID: tvName".
        missingId: {
            missingId = "checkbox";
            CheckBox checkbox = rootView.findViewById(R.id.checkbox);
            if (checkbox == null) {
                break missingId;
            }

            missingId = "imgIcon";
            ImageView imgIcon = rootView.findViewById(R.id.img_icon);
            if (imgIcon == null) {
                break missingId;
            }

            missingId = "tvName";
            TextView tvName = rootView.findViewById(R.id.tv_name);
            if (tvName == null) {
                break missingId;
            }

            missingId = "tvSize";
            TextView tvSize = rootView.findViewById(R.id.tv_size);
            if (tvSize == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new CleanAppItemBinding((ConstraintLayout) rootView, checkbox, imgIcon, tvName,
                    tvSize);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
