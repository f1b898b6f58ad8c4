/*
 * Shows the files found in the apps' folders and lets them be deleted, once storage access is
 * granted. Each time the fragment becomes visible it checks access; with access it hides the
 * permission panel and asks the view model to scan, and the view model's LiveData then fill the
 * list, size and path. Without access, the button opens the folder picker on Android 11 and up, or
 * the runtime permission prompt below that. Both result callbacks re-run the same check, so a
 * grant starts the scan at once. Hiding the fragment or destroying its view cancels the scan.
 */
package com.syvovex.batterymanager.ui.clean

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.syvovex.batterymanager.base.LazyFragment
import com.syvovex.batterymanager.clean.CleanFragmentViewModel
import com.syvovex.batterymanager.databinding.CleanFragmentBinding
import com.syvovex.batterymanager.util.MediaStoreHelper

class CleanFragment : LazyFragment() {

    /**
     * Nullable because the view is destroyed before the fragment; it is set in onCreateView and
     * cleared in onDestroyView.
     */
    private var binding: CleanFragmentBinding? = null

    /**
     * ViewModelProvider(this) scopes the model to the fragment, so it outlives a recreated view.
     */
    private lateinit var viewModel: CleanFragmentViewModel

    private lateinit var adapter: CleanAppAdapter

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private fun requireBinding() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CleanFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CleanFragmentViewModel::class.java)
        // The adapter gets function references, so icon loading and the selected-size total go
        // through the view model.
        adapter = CleanAppAdapter(viewModel::loadIcon, viewModel::updateSelectedTotal)
        requireBinding().recyclerView.adapter = adapter

        // Observing with viewLifecycleOwner drops these observers together with the view, so a
        // recreated view does not receive every update twice.
        viewModel.items.observe(viewLifecycleOwner) { adapter.setItems(it) }
        // An app whose scan has finished is shown at once; the sorted list replaces them all at the end.
        viewModel.scannedItem.observe(viewLifecycleOwner) { item ->
            if (adapter.items.none { it.packageName == item.packageName }) adapter.addItem(item)
        }
        viewModel.sizeParts.observe(viewLifecycleOwner) {
            // sizeParts is a two-element array: the number first, then its unit.
            requireBinding().tvScanSize.text = it[0]
            requireBinding().tvScanSizeUnit.text = it[1]
        }
        viewModel.pathText.observe(viewLifecycleOwner) { requireBinding().tvScanPath.text = it }

        requireBinding().btnRequest.setOnClickListener { requestAccess() }
        // The activity is passed to deleteList.
        requireBinding().tvClean.setOnClickListener { viewModel.deleteList(requireActivity()) }
    }

    /**
     * Runs on each showing, so access granted outside the app is picked up and starts the scan.
     */
    override fun onVisible() {
        super.onVisible()
        showAccessState()
    }

    /**
     * The next onVisible starts the scan again through showAccessState.
     */
    override fun onInvisible() {
        super.onInvisible()
        viewModel.cancelScan()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels before the binding is cleared; any requireBinding call after this point throws.
        viewModel.cancelScan()
        binding = null
    }

    /**
     * Android 11 and up read the apps' folders through the granted Android/data tree; older
     * versions through the storage permission.
     */
    private fun hasAccess(): Boolean {
        // Greater than Q means API 30 and up.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // Only a persisted grant whose uri is exactly dataTreeUri counts; if some other folder
            // is picked in the tree picker, the permission panel stays visible.
            requireContext().contentResolver.persistedUriPermissions.any { it.uri == MediaStoreHelper.dataTreeUri }
        } else {
            // Below API 30 only the write permission decides, even though both permissions are
            // requested.
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun showAccessState() {
        if (hasAccess()) {
            // Reached from onVisible and from both result callbacks, so scanFiles can be called
            // more than once.
            requireBinding().viewPermission.visibility = View.GONE
            viewModel.scanFiles()
        } else {
            requireBinding().viewPermission.visibility = View.VISIBLE
        }
    }

    private fun requestAccess() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(MediaStoreHelper.AUTHORITY, MediaStoreHelper.DATA_DOCUMENT_ID))
            // The picker opens at the Android/data document; its answer arrives in
            // onActivityResult under REQUEST_DATA_TREE.
            startActivityForResult(intent, REQUEST_DATA_TREE)
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled picker or any other request code leaves the state unchanged, so the panel
        // stays visible.
        if (requestCode == REQUEST_DATA_TREE && resultCode == Activity.RESULT_OK && uri != null) {
            // Persisting the grant keeps it across restarts, which is what lets hasAccess find it
            // in persistedUriPermissions later.
            requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            showAccessState()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_STORAGE) {
            // The grant results themselves are ignored; showAccessState reads the real permission
            // state, so a denial leaves the panel visible.
            showAccessState()
        }
    }

    companion object {
        /**
         * These codes tell the two request flows apart in the result callbacks.
         */
        const val REQUEST_DATA_TREE = 1001
        const val REQUEST_STORAGE = 1002
    }
}
