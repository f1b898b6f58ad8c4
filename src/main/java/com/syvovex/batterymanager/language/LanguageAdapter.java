/*
 * Binds a list of LanguageData to rows that each show a name and a radio button. A row's button is
 * checked when its language code matches the stored app language, ignoring case. The adapter never
 * moves the mark itself; a click only reports the row's position to the listener, which decides
 * what to do.
 */
package com.syvovex.batterymanager.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.bean.LanguageData;
import com.syvovex.batterymanager.util.LanguagePrefs;

import java.util.List;

/**
 * One row per language, in list order; the stored app language is marked.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private List<LanguageData> languages;
    private LayoutInflater inflater;
    private OnLanguageSelectedListener listener;
    /**
     * Read once here; choosing a language restarts the screens, so it never changes while shown.
     */
    private String currentLanguage;

    /**
     * The context is used only to build the inflater and to read the stored language.
     */
    public LanguageAdapter(Context context, List<LanguageData> languages, OnLanguageSelectedListener listener) {
        this.languages = languages;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.currentLanguage = LanguagePrefs.getAppLanguage(context);
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(inflater.inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LanguageViewHolder holder, int position) {
        LanguageData data = languages.get(position);
        holder.getName().setText(data.getName());
        // "en" and "EN" match here; if the stored language is null, equalsIgnoreCase returns false
        // and no row is marked.
        holder.getMark().setChecked(data.getLanguage().equalsIgnoreCase(currentLanguage));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so a row that
                // moved without being rebound still reports its current index; it is -1
                // (NO_POSITION) while the row is being removed.
                listener.onLanguageSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return languages == null ? 0 : languages.size();
    }

    /**
     * Only the index is passed, so the listener has to look it up in the same list it gave the
     * adapter.
     */
    public interface OnLanguageSelectedListener {
        void onLanguageSelected(int position);
    }

    /**
     * Looks up the two views once per inflated row, so rebinding does not search the row's layout
     * again.
     */
    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RadioButton mark;

        LanguageViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_language_name);
            mark = itemView.findViewById(R.id.rb_language_mark);
        }

        TextView getName() {
            return name;
        }

        RadioButton getMark() {
            return mark;
        }
    }
}
