package com.quadetec.sticker.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.sticker.bean.StickerNet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubmessaging.MessagingApp;
import unnamed.SelectPackDialog;
import unnamed.Sticker;
import unnamed.StickerAdapter2;
import unnamed.StickerManager2;
import unnamed.StickerStorage;
import unnamed.StickersFragment;

/**
 * Adding feed stickers to the messaging app: the first makes a new pack that is kept when the messaging app enables it
 * and rolled back when it turns it down; the next goes straight into the one enabled pack; an installed one is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddStickerTest {
    // The store is read off the main thread, as the app does.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private HomeActivity home;
    private StickerAdapter2 feed;

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Before
    public void openHome() throws Exception {
        MessagingApp.install();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeTest.showWindow(home);
        feed = (StickerAdapter2) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        HomeTest.await(() -> feed.getStickerList().size() == 10);
    }

    @Test
    public void anEnabledPackKeepsItsStickersAndAnInstalledStickerIsRemoved() throws Exception {
        StickerNet first = cached(0);
        StickerNet second = cached(1);
        feed.getOnDownloadClick().invoke(first);
        String[] identifier = new String[1];
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(home, true)) != null);
        HomeTest.await(() -> first.isInstalled() && installedPacks() == 1);
        assertTrue(first.isInstalled());
        assertEquals(1, installedPacks());

        feed.getOnDownloadClick().invoke(second);
        HomeTest.await(() -> stickers(identifier[0]).size() == 2);
        List<Sticker> stickers = stickers(identifier[0]);
        assertEquals(2, stickers.size());
        for (Sticker sticker : stickers) {
            assertTrue(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rede_stickers"),
                    sticker.fileName).length() > 0);
        }
        HomeTest.await(second::isInstalled);
        assertTrue(second.isInstalled());

        feed.getOnOpenClick().invoke(first);
        HomeTest.await(() -> stickers(identifier[0]).size() == 1);
        assertEquals(String.valueOf(second.getId()), stickers(identifier[0]).get(0).remoteId);
        assertFalse(first.isInstalled());
    }

    @Test
    public void aTurnedDownNewPackIsRolledBack() throws Exception {
        feed.getOnDownloadClick().invoke(cached(0));
        String[] identifier = new String[1];
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(home, false)) != null);
        assertNotNull(identifier[0]);
        HomeTest.await(() -> stickers(identifier[0]).isEmpty());
        assertTrue(stickers(identifier[0]).isEmpty());
    }

    /** The feed sticker at that position, once its image is in Fresco's disk cache. */
    private StickerNet cached(int position) throws InterruptedException {
        StickerNet sticker = feed.getStickerList().get(position);
        HomeTest.await(() -> StickerStorage.INSTANCE.getCachedFile(sticker.getUrlLink()) != null);
        return sticker;
    }

    private List<Sticker> stickers(String identifier) {
        try {
            return worker.submit(() -> StickerManager2.INSTANCE.getDao2().getStickersOfPack(identifier)).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int installedPacks() {
        try {
            Fragment stickers = home.getSupportFragmentManager().getFragments().stream()
                    .filter(StickersFragment.class::isInstance).findFirst().get();
            Field dialog = StickersFragment.class.getDeclaredField("selectPackDialog");
            dialog.setAccessible(true);
            return ((SelectPackDialog) dialog.get(stickers)).getInstalledPacks().size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
