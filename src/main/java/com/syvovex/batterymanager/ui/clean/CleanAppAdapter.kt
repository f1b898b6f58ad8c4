/*
 * Shows a list of apps, each with an icon, name, size and check box, and writes the user's check
 * choices back into the shared CleanAppData objects. Items arrive through addItem or setItems.
 * Binding loads any missing icon through the loadIcon callback and caches the result on its data
 * object. Every user toggle calls block so the owner can reread the selection. Package names
 * tagged on views stop late icon callbacks and recycled check box listeners from touching the
 * wrong item.
 */
package com.syvovex.batterymanager.ui.clean

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.syvovex.batterymanager.data.CleanAppData
import com.syvovex.batterymanager.databinding.CleanAppItemBinding

class CleanAppAdapter(
    val loadIcon: (String, (String, Drawable?) -> Unit) -> Unit,
    val block: () -> Unit
) : RecyclerView.Adapter<CleanAppAdapter.CleanAppItemHolder>() {
    /**
     * Backing list read by getItemCount and onBindViewHolder; changing it directly skips the
     * notify calls that addItem and setItems make.
     */
    val items: MutableList<CleanAppData> = ArrayList<CleanAppData>()

    /**
     * Appends at the end, so the inserted position is the old size: adding to three items notifies
     * position 3.
     */
    fun addItem(data: CleanAppData) {
        items.add(data)
        notifyItemInserted(items.size - 1)
    }

    /**
     * Copies the given elements into items, so later edits to the caller's list do not show here;
     * the whole list is redrawn because every position may have changed.
     */
    fun setItems(list: List<CleanAppData>) {
        items.clear()

        for (data in list) {
            items.add(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CleanAppItemHolder {
        val binding = CleanAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CleanAppItemHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CleanAppItemHolder, position: Int) {
        holder.bind(items[position])
    }


    inner class CleanAppItemHolder(private val viewBinding: CleanAppItemBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(data: CleanAppData) {
            viewBinding.imgIcon.setImageDrawable(data.icon)
            // The package name is tagged on the image view on every bind, so an icon arriving
            // after this holder was rebound to another app is ignored.
            viewBinding.imgIcon.tag = data.packageName
            if (data.icon == null) {
                loadIcon.invoke(
                    data.packageName
                ) { _, drawable ->
                    if (viewBinding.imgIcon.tag == data.packageName) {
                        // Caching the drawable on the data object lets later binds of this app
                        // skip loadIcon, unless the drawable came back null.
                        data.icon = drawable
                        viewBinding.imgIcon.setImageDrawable(drawable)
                    }
                }
            }
            viewBinding.tvName.text = data.name
            viewBinding.tvSize.text = data.size
            // The tag must be set before isChecked, because setting isChecked fires the listener
            // left over from the previous bind. That listener's captured package name no longer
            // matches the tag, so it cannot overwrite its old item. This relies on package names
            // differing between items.
            viewBinding.checkbox.tag = data.packageName
            viewBinding.checkbox.isChecked = data.isCheck
            viewBinding.checkbox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.tag == data.packageName) {
                    data.isCheck = isChecked
                    // Called after every user change so the owner can reread the items' isCheck
                    // values.
                    block.invoke()
                }
            }
        }
    }
}
