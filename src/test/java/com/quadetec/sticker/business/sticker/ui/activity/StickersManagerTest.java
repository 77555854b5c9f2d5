/*
 * Robolectric tests of StickersManagerActivity and StickerReorderActivity. Before each test,
 * building Home fills the default pack "pack_-1" with 18 stickers. The manager is then opened and
 * its pack header row kept in a field. The tests re-add that pack to the messaging app, reorder
 * its stickers through the grid's drag callback, and add a received sticker either as a new pack
 * or into the one enabled pack. Store reads go through a single worker thread, and stickers()
 * wraps them.
 */
package com.quadetec.sticker.business.sticker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubmessaging.MessagingApp;
import unnamed.Sticker;
import unnamed.StickerManager2;
import unnamed.StickerManagerAdapter;
import unnamed.StickerStorage;

/**
 * The manager sends a pack that the messaging app has not enabled again, a pack's stickers are put in a new order,
 * and a received sticker is added as a new pack.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersManagerTest {
    // The store is read off the main thread, as the app does.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Set fresh before each test; one test builds its own manager from addReceivedSticker instead.
     */
    private StickersManagerActivity manager;
    private View packRow;

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Before
    public void openTheManagerOnTheDefaultPack() throws Exception {
        MessagingApp.install();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waiting for all 18 default stickers ensures the manager opens on a complete pack.
        HomeTest.await(() -> stickers().size() == 18);
        manager = Robolectric.buildActivity(StickersManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.list_sticker_manager);
        // The how-to-use row, then the pack's header.
        HomeTest.await(() -> list.getChildCount() > 1);
        packRow = list.getChildAt(1);
    }

    @Test
    public void aPackNotEnabledIsSentAgainAndShowsInstalled() throws Exception {
        packRow.findViewById(R.id.add_item).performClick();
        String[] identifier = new String[1];
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(manager, true)) != null);
        // The default pack's identifier is the one sent to the messaging app.
        assertEquals("pack_-1", identifier[0]);
        RecyclerView list = manager.findViewById(R.id.list_sticker_manager);
        // The add button is hidden once the messaging app has enabled the pack.
        HomeTest.await(() -> list.getChildAt(1).findViewById(R.id.add_item).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.add_item).getVisibility());
    }

    @Test
    public void aDraggedOrderAsksBeforeLeavingAndIsSaved() throws Exception {
        packRow.findViewById(R.id.mode_reorder).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        StickerReorderActivity reorder = Robolectric.buildActivity(StickerReorderActivity.class, next).setup().get();
        RecyclerView grid = reorder.findViewById(R.id.sticker_reorder_recycler_view);
        StickerManagerAdapter adapter = (StickerManagerAdapter) grid.getAdapter();
        HomeTest.await(() -> adapter.getItems().size() == 18);
        HomeTest.await(() -> grid.getChildCount() > 1);
        // The first sticker's file name is kept to find its position after the drag.
        String first = adapter.getItems().get(0).fileName;
        // A drag of the first sticker over the second, as the grid's drag helper reports it.
        dragHelper(grid).onMove(grid, grid.getChildViewHolder(grid.getChildAt(0)), grid.getChildViewHolder(grid.getChildAt(1)));
        // Back with the new order unsaved asks first.
        reorder.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog holds the activity open; back alone does not finish it.
        assertFalse(reorder.isFinishing());
        // The title's right button saves the order and finishes the screen.
        reorder.findViewById(R.id.image_title_right).performClick();
        HomeTest.await(reorder::isFinishing);
        assertTrue(reorder.isFinishing());
        // Moving item 0 onto item 1 turns the order [first, second, ...] into [second, first,
        // ...], so the dragged sticker is now stored at index 1.
        assertEquals(first, stickers().get(1).fileName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the received stickers' size is read from the webp files
    @Config(qualifiers = "h1200dp")
    public void aReceivedStickerIsListedAndAddedAsANewPack() throws Exception {
        StickersManagerActivity manager = addReceivedSticker();
        String[] identifier = new String[1];
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(manager, true)) != null);
        // The identifier answered for the new pack is looked up in the store, and exactly the one
        // received sticker belongs to it.
        List<Sticker> added = worker.submit(() -> StickerManager2.INSTANCE.getDao().getStickersOfPack(identifier[0])).get();
        assertEquals(1, added.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h1200dp")
    public void aReceivedStickerGoesIntoTheOneEnabledPackBesideItsFiles() throws Exception {
        packRow.findViewById(R.id.add_item).performClick();
        // Enabling the default pack first makes it the one enabled pack, so the received sticker
        // joins it and the count goes from 18 to 19.
        HomeTest.await(() -> MessagingApp.answerEnable(manager, true) != null);
        addReceivedSticker();
        HomeTest.await(() -> stickers().size() == 19);
        assertEquals(19, stickers().size());
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rede_stickers");
        // The sticker's file is copied as received.webp into the "rede_stickers" folder under the
        // app's files directory.
        assertTrue(new File(pack, "received.webp").exists());
    }

    /**
     * A sticker that the messaging app received, added from the manager's received tab.
     */
    private static StickersManagerActivity addReceivedSticker() throws Exception {
        HomeTest.grantStorage();
        File received = new File(StickerStorage.INSTANCE.getStickerFolderPath(), "received.webp");
        received.getParentFile().mkdirs();
        // REPLACE_EXISTING keeps the copy from throwing FileAlreadyExistsException when
        // received.webp is already there.
        Files.copy(new File("stubs/server/data/media/sticker_5.webp").toPath(), received.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        StickersManagerActivity manager = Robolectric.buildActivity(StickersManagerActivity.class).setup().get();
        ((ViewPager) manager.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The list is taken from the pager's child 1 because both pages use the id
        // list_sticker_manager, and a lookup on the activity would find the first page's list.
        RecyclerView list = (RecyclerView) ((ViewGroup) manager.findViewById(R.id.viewpager)).getChildAt(1)
                .findViewById(R.id.list_sticker_manager);
        // The how-to-use row, the day's row, then its sticker.
        HomeTest.await(() -> list.getChildCount() == 3);
        // Child 2 is the received sticker's row, and its add button starts the enable request to
        // the messaging app.
        list.getChildAt(2).findViewById(R.id.image_sticker_action_add).performClick();
        return manager;
    }

    /**
     * Reads the grid's private ItemTouchHelper callback by reflection. The helper is found among
     * the grid's item decorations, and AssertionError is thrown when none is attached.
     */
    private static ItemTouchHelper.Callback dragHelper(RecyclerView grid) throws ReflectiveOperationException {
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no drag helper");
    }

    /**
     * Blocks on the worker until the default pack's stickers are read, and wraps any checked
     * exception in IllegalStateException so the method can be used inside await lambdas.
     */
    private List<Sticker> stickers() {
        try {
            return worker.submit(() -> StickerManager2.INSTANCE.getDao().getStickersOfPack("pack_-1")).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
