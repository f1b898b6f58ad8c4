/*
 * End-to-end tests of the clean tab on real files. The first test registers an
 * ExternalStorageProvider under MediaStoreHelper.AUTHORITY and writes cache files into two app
 * folders under Android/data. It then opens MainActivity on the clean tab, grants the data tree
 * through a faked picker result and reads the scan through the fragment's CleanFragmentViewModel.
 * Next it unticks one app, cleans, and follows the CleaningActivity and CleanFinishActivity
 * screens. Scanning and deleting run on IO threads, so waitFor polls while idling the main looper.
 * The second test drives CleanAppAdapter alone and completes a captured icon callback late.
 */
package com.syvovex.batterymanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;
import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.clean.CleanFragmentViewModel;
import com.syvovex.batterymanager.data.CleanAppData;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.ui.clean.CleanAppAdapter;
import com.syvovex.batterymanager.ui.clean.CleanFinishActivity;
import com.syvovex.batterymanager.ui.clean.CleaningActivity;
import com.syvovex.batterymanager.util.MediaStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean tab: access to the apps' data folders, the cache scan, the choice and the cleaning.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanTabTest {

    /**
     * Application used for the external storage paths and for string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper while the scan and the deletion run on IO threads, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s, before the assertion below fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Sleeping gives the IO threads time to run; idling then delivers anything they posted
            // to the main thread.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test when the condition never held within the time allowed.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void grantScanChooseAndCleanTheCheckedApp() throws Exception {
        // The provider answers the authority MediaStoreHelper builds its tree uri with, so the
        // helper's document queries reach these files.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStoreHelper.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        // Both read and write need MANAGE_DOCUMENTS, the permission this provider is normally
        // guarded by.
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        // The big app has one file directly in cache and one three folders deeper, so its 3000 +
        // 2000 = 5000 bytes are only reached if the scan walks subfolders.
        File[] big = {new File(data, "com.example.big/cache/a.tmp"), new File(data, "com.example.big/cache/img/thumbs/b.tmp")};
        File small = new File(data, "com.example.small/cache/c.tmp");
        // Sizes match the files array by index: 3000 and 2000 bytes for the big app, 1500 bytes
        // for the small one.
        int[] sizes = {3000, 2000, 1500};
        File[] files = {big[0], big[1], small};
        for (int i = 0; i < files.length; i++) {
            // Creates the cache folders that the files go into.
            files[i].getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                out.write(new byte[sizes[i]]);
            }
        }

        // Position 1 opens the clean tab; its fragment is later found under the tag "1".
        Intent start = new Intent(app, MainActivity.class).putExtra("extra_position", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        shadowOf(getMainLooper()).idle();
        View permission = main.findViewById(R.id.view_permission);
        // Before any grant the tab shows the permission panel instead of the list.
        assertEquals(View.VISIBLE, permission.getVisibility());

        // The user picks the Android/data folder that the picker opens on.
        main.findViewById(R.id.btn_request).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The picker must open on the Android/data document, which is the folder the user is
        // expected to pick.
        assertEquals(MediaStoreHelper.DATA_DOCUMENT_ID, DocumentsContract.getDocumentId(picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));
        // The result carries the same tree uri MediaStoreHelper builds, standing for the user
        // picking that folder; the panel then hides.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreHelper.INSTANCE.getDataTreeUri()));
        assertEquals(View.GONE, permission.getVisibility());

        // A provider on the tab's fragment returns the same view model the fragment uses, so its
        // items follow the scan.
        CleanFragmentViewModel viewModel = new ViewModelProvider(main.getSupportFragmentManager().findFragmentByTag("1")).get(CleanFragmentViewModel.class);
        // Two apps have cache files, so the scan is done once both are listed.
        waitFor(() -> viewModel.getItems().getValue() != null && viewModel.getItems().getValue().size() == 2);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("com.example.big", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Sizes are shown with 1000 bytes to a KB: 5000 bytes read 5.00KB, 1500 read 1.50KB, and
        // both together 6500, shown as "6.50" and "KB".
        assertEquals("5.00KB", ((TextView) first.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("com.example.small", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.50KB", ((TextView) second.findViewById(R.id.tv_size)).getText().toString());
        TextView total = main.findViewById(R.id.tv_scan_size);
        assertEquals("6.50", total.getText().toString());
        assertEquals("KB", ((TextView) main.findViewById(R.id.tv_scan_size_unit)).getText().toString());

        // Rows start ticked; the click unticks the small app, so the total falls from 6.50 to
        // 5.00.
        second.findViewById(R.id.checkbox).performClick();
        waitFor(() -> total.getText().toString().equals("5.00"));

        // Cleaning deletes only the ticked app's cache files, off the main thread.
        main.findViewById(R.id.tv_clean).performClick();
        waitFor(() -> !big[0].exists() && !big[1].exists());

        // Once the files are gone, the tab has opened the cleaning screen.
        Intent cleaning = shadowOf(main).getNextStartedActivity();
        assertEquals(CleaningActivity.class.getName(), cleaning.getComponent().getClassName());
        CleaningActivity cleaningActivity = Robolectric.buildActivity(CleaningActivity.class, cleaning).setup().get();
        // Idling runs the clock through the pending animation frames: the 4 s count-down ends.
        shadowOf(getMainLooper()).idle();
        // The cleaning screen's count-down ends with the finish screen.
        Intent finish = shadowOf(cleaningActivity).getNextStartedActivity();
        assertEquals(CleanFinishActivity.class.getName(), finish.getComponent().getClassName());
        CleanFinishActivity finishActivity = Robolectric.buildActivity(CleanFinishActivity.class, finish).setup().get();
        // The finish screen reports the 5.00KB that was cleaned, not the 6.50KB scanned.
        assertEquals(app.getString(R.string.clean_trash, "5.00KB"),
                ((TextView) finishActivity.findViewById(R.id.tv_complete)).getText().toString());
        // The unticked app's file is untouched.
        assertTrue(small.exists());

        // Back on the tab, it scans again: the cleaned app's cache is gone, the unchecked one stays.
        controller.pause().resume();
        // Rows are ordered by size: the small app's 1500 bytes now come before the cleaned app.
        waitFor(() -> viewModel.getItems().getValue().size() == 2
                && viewModel.getItems().getValue().get(0).getPackageName().equals("com.example.small"));
        // Lets the list bind the rows of the new scan.
        shadowOf(getMainLooper()).idle();
        assertEquals("1.50KB", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_size)).getText().toString());
        // The cleaned app stays listed, now with nothing in its cache.
        assertEquals("0.00B", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void anIconLoadedLateStaysOffARowReboundToAnAppWithItsIcon() {
        // Holds each icon callback the adapter hands out, so the test chooses when a load
        // finishes.
        List<Function2<? super String, ? super Drawable, Unit>> loads = new ArrayList<>();
        // The loader only records the callback and never loads anything; the second argument does
        // nothing.
        CleanAppAdapter adapter = new CleanAppAdapter((name, done) -> {
            loads.add(done);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
        Drawable chatIcon = new ColorDrawable(Color.BLUE);
        // The maps row has no icon, so binding it asks for one; the chat row already has its icon.
        adapter.setItems(List.of(new CleanAppData("com.example.maps", null, "maps", "1.00KB", 1000L, true),
                new CleanAppData("com.example.chat", chatIcon, "chat", "1.00KB", 1000L, true)));
        // One holder bound to both positions in turn, as a recycled row would be.
        CleanAppAdapter.CleanAppItemHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        // The row now shows chat while the icon for maps is still pending.
        adapter.onBindViewHolder(row, 1);

        // The late maps icon must not overwrite chat's icon on the rebound row.
        loads.get(0).invoke("com.example.maps", new ColorDrawable(Color.RED));
        assertSame(chatIcon, ((ImageView) row.itemView.findViewById(R.id.img_icon)).getDrawable());
    }
}
