/*
 * Drives Home's sticker feed on a screen 1200dp tall, with a messaging app whose enable requests
 * the tests answer through MessagingApp.answerEnable. Before every test, openHome waits for the
 * first ten feed stickers. Before each add, cached waits for that sticker's image to be in
 * Fresco's disk cache. Results are checked in the store through StickerManager2's DAO on a worker
 * thread. The number of enabled packs is read from the SelectPackDialog that StickersFragment
 * keeps.
 */
package com.quadetec.sticker.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.sticker.ui.activity.StickersManagerActivity;
import com.quadetec.sticker.business.sticker.bean.StickerNet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubmessaging.MessagingApp;
import unnamed.SelectPackDialog;
import unnamed.Sticker;
import unnamed.StickerFeedAdapter;
import unnamed.StickerManager2;
import unnamed.StickerStorage;
import unnamed.StickersFragment;

/**
 * Adding feed stickers to the messaging app: the first makes a new pack that is kept when the messaging app enables it
 * and rolled back when it turns it down; the next goes straight into the one enabled pack, or through the picker sheet
 * when there are more; an installed one is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddStickerTest {
    // The store is read off the main thread, as the app does.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Rebuilt for every test in openHome.
     */
    private HomeActivity home;
    private StickerFeedAdapter feed;

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Before
    public void openHome() throws Exception {
        // Installed before Home is built, for every test.
        MessagingApp.install();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeTest.showWindow(home);
        feed = (StickerFeedAdapter) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        // Ten stickers are the backend's first page.
        HomeTest.await(() -> feed.getStickerList().size() == 10);
    }

    @Test
    public void anEnabledPackKeepsItsStickersAndAnInstalledStickerIsRemoved() throws Exception {
        StickerNet first = cached(0);
        StickerNet second = cached(1);
        // Invoking the feed's download callback directly adds the sticker without laying out or
        // tapping its row.
        feed.getOnDownloadClick().invoke(first);
        String[] identifier = new String[1];
        // The first sticker has no pack to join, so a new pack goes to the messaging app; the
        // answer is true, and the returned identifier is kept for the store reads.
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(home, true)) != null);
        // Both must hold: the feed item's installed flag and a single enabled pack in the dialog.
        HomeTest.await(() -> first.isInstalled() && installedPacks() == 1);
        assertTrue(first.isInstalled());
        assertEquals(1, installedPacks());

        feed.getOnDownloadClick().invoke(second);
        // With exactly one enabled pack, the second sticker goes straight into it with no picker,
        // so the pack's count reaches two.
        HomeTest.await(() -> stickers(identifier[0]).size() == 2);
        List<Sticker> stickers = stickers(identifier[0]);
        assertEquals(2, stickers.size());
        for (Sticker sticker : stickers) {
            assertTrue(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rede_stickers"),
                    sticker.fileName).length() > 0);
            // The stored fileName must be the last part of one of the two feed urls, found by
            // looking for "/" plus the name in their concatenation.
            assertTrue(sticker.fileName, (first.getUrlLink() + second.getUrlLink()).contains("/" + sticker.fileName));
        }
        HomeTest.await(second::isInstalled);
        assertTrue(second.isInstalled());

        // The open callback on an installed sticker removes it from its pack.
        feed.getOnOpenClick().invoke(first);
        HomeTest.await(() -> stickers(identifier[0]).size() == 1 && !first.isInstalled());
        // remoteId is stored as text, so the feed's numeric id is compared through String.valueOf.
        assertEquals(String.valueOf(second.getId()), stickers(identifier[0]).get(0).remoteId);
        assertFalse(first.isInstalled());
    }

    @Test
    public void aTurnedDownNewPackIsRolledBack() throws Exception {
        feed.getOnDownloadClick().invoke(cached(0));
        String[] identifier = new String[1];
        // Answering false turns the pack down; the identifier is still returned because the
        // request itself arrived.
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(home, false)) != null);
        assertNotNull(identifier[0]);
        // The rollback leaves no stickers in the store under that identifier.
        HomeTest.await(() -> stickers(identifier[0]).isEmpty());
        assertTrue(stickers(identifier[0]).isEmpty());
    }

    @Test
    public void withTwoEnabledPacksThePickerSheetPutsTheStickerInTheChosenPack() throws Exception {
        feed.getOnDownloadClick().invoke(cached(0));
        HomeTest.await(() -> MessagingApp.answerEnable(home, true) != null);
        HomeTest.await(() -> installedPacks() == 1);
        // The default pack is sent again from the manager and enabled too.
        ActivityController<StickersManagerActivity> manager = Robolectric.buildActivity(StickersManagerActivity.class).setup();
        RecyclerView packs = manager.get().findViewById(R.id.list_sticker_manager);
        HomeTest.await(() -> defaultPackRow(packs) != null);
        // Taps the add control of the row that defaultPackRow finds; the messaging app must then
        // be asked to enable pack_-1.
        defaultPackRow(packs).findViewById(R.id.add_item).performClick();
        HomeTest.await(() -> "pack_-1".equals(MessagingApp.answerEnable(manager.get(), true)));
        manager.pause().stop();
        HomeTest.await(() -> installedPacks() == 2);

        // Two packs are enabled now, so this add opens the picker sheet instead of choosing a pack
        // itself.
        feed.getOnDownloadClick().invoke(cached(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof SelectPackDialog);
        RecyclerView rows = sheet.findViewById(R.id.select_pack_recycler_view);
        // Waits for all three rows to be laid out before clicking by child index.
        HomeTest.await(() -> rows.getChildCount() == 3);
        // Below the new-pack row, the packs newest first: the feed's pack, then the default pack.
        rows.getChildAt(2).performClick();
        sheet.findViewById(R.id.select_pack_add).performClick();
        // The default pack's eighteen stickers plus the added one give 19.
        HomeTest.await(() -> stickers("pack_-1").size() == 19);
        assertEquals(19, stickers("pack_-1").size());
    }

    @Test
    public void aStickerOfAnAddedPackIsDeletedInTheManagerAfterAsking() throws Exception {
        feed.getOnDownloadClick().invoke(cached(0));
        String[] identifier = new String[1];
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(home, true)) != null);
        HomeTest.await(() -> installedPacks() == 1);
        // Stickers 1 to 4 each join the single enabled pack; count is a final copy of i + 1,
        // because the lambda cannot capture the changing i.
        for (int i = 1; i < 5; i++) {
            int count = i + 1;
            feed.getOnDownloadClick().invoke(cached(i));
            HomeTest.await(() -> stickers(identifier[0]).size() == count);
        }

        StickersManagerActivity manager = Robolectric.buildActivity(StickersManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.list_sticker_manager);
        // The how-to-use row, the default pack's header and eighteen stickers, then the added pack's header and five.
        HomeTest.await(() -> list.getChildCount() == 26);
        // Child 25 is the added pack's fifth sticker: child 0 is the how-to row, 1 to 19 the
        // default pack, 20 the added header and 21 to 25 its stickers. A long click selects it,
        // then the title's right image and the confirm button delete it.
        list.getChildAt(25).findViewById(R.id.sticker_image).performLongClick();
        manager.findViewById(R.id.image_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
        HomeTest.await(() -> stickers(identifier[0]).size() == 4);
        assertEquals(4, stickers(identifier[0]).size());
    }

    /**
     * Returns the first laid-out row whose add_item view exists and is visible, or null while no
     * such row is laid out.
     */
    private static View defaultPackRow(RecyclerView packs) {
        for (int i = 0; i < packs.getChildCount(); i++) {
            View add = packs.getChildAt(i).findViewById(R.id.add_item);
            if (add != null && add.getVisibility() == View.VISIBLE) {
                return packs.getChildAt(i);
            }
        }
        return null;
    }

    /** The feed sticker at that position, once its image is in Fresco's disk cache. */
    private StickerNet cached(int position) throws InterruptedException {
        // Returns the very instance the adapter holds, so its installed flag follows later
        // updates.
        StickerNet sticker = feed.getStickerList().get(position);
        HomeTest.await(() -> StickerStorage.INSTANCE.getCachedFile(sticker.getUrlLink()) != null);
        return sticker;
    }

    /**
     * Blocks until the worker's read returns; checked exceptions are wrapped so that
     * BooleanSupplier lambdas can call it.
     */
    private List<Sticker> stickers(String identifier) {
        try {
            return worker.submit(() -> StickerManager2.INSTANCE.getDao().getStickersOfPack(identifier)).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int installedPacks() {
        try {
            // Finds the StickersFragment among Home's fragments; get() throws
            // NoSuchElementException if none is attached.
            Fragment stickers = home.getSupportFragmentManager().getFragments().stream()
                    .filter(StickersFragment.class::isInstance).findFirst().get();
            // The dialog is a private field of the fragment, read reflectively to count its
            // installed packs.
            Field dialog = StickersFragment.class.getDeclaredField("selectPackDialog");
            dialog.setAccessible(true);
            return ((SelectPackDialog) dialog.get(stickers)).getInstalledPacks().size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
