/*
 * Builds Home so that it saves the default pack, and polls the store from a separate thread until
 * pack_-1 exists. It then queries the app's StickerProvider through the ContentResolver for the
 * pack's metadata, its sticker list and the first sticker's file. These queries run on the same
 * executor as the polling, off the main thread. Last, the manager screen is built and its rows are
 * counted once the pack has been loaded into the list.
 */
package com.quadetec.sticker.common.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.sticker.ui.activity.StickersManagerActivity;
import com.quadetec.sticker.home.activity.HomeActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.StickerManager2;

/**
 * The default pack is saved once from Home, the manager lists it, and the sticker provider answers for it as the
 * messaging app asks.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultPackTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void defaultPackIsSavedListedByTheManagerAndServedByTheProvider() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Home saves the pack in the background; the messaging app's queries arrive on a binder thread.
        ExecutorService binder = Executors.newSingleThreadExecutor();
        // Up to 100 polls of 50 ms, about five seconds, each idling the main looper so Home's
        // posted work can go on; the loop ends early once the pack is found.
        for (int i = 0; i < 100 && binder.submit(() -> StickerManager2.INSTANCE.getDao()
                .getPackByIdentifier("pack_-1")).get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The Callable form of submit lets the checks throw; get() rethrows any assertion failure
        // from the worker inside an ExecutionException, so the test fails.
        binder.submit(() -> { answersForTheDefaultPack(); return null; }).get();

        StickersManagerActivity manager = Robolectric.buildActivity(StickersManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.list_sticker_manager);
        // Polls the same way until the list holds more than one row; the exact count is asserted
        // after.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The how-to-use row, the pack's header, then its eighteen stickers.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    private static void answersForTheDefaultPack() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri base = Uri.parse("content://com.quadetec.sticker.common.sticker.StickerProvider");
        // moveToFirst is false on an empty cursor, that is, when the provider finds no such pack;
        // column 0 must hold its identifier.
        try (Cursor pack = resolver.query(Uri.withAppendedPath(base, "metadata/pack_-1"), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("pack_-1", pack.getString(0));
        }
        String first;
        try (Cursor stickers = resolver.query(Uri.withAppendedPath(base, "stickers/pack_-1"), null, null, null, null)) {
            assertEquals(18, stickers.getCount());
            stickers.moveToFirst();
            // Column 0 of the first row names the sticker in the stickers_asset path below.
            first = stickers.getString(0);
        }
        // Opening the asset read-only must give a file of nonzero length; try-with-resources
        // closes the descriptor.
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(
                Uri.withAppendedPath(base, "stickers_asset/pack_-1/" + first), "r")) {
            assertTrue(file.getLength() > 0);
        }
    }
}
