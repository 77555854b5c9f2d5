/*
 * Robolectric tests of StickerDetailActivity. Each opens a pack by calling the Home feed adapter's
 * pack click listener directly, then builds the detail activity from the intent Home started. The
 * first test opens the second pack, checks its name and the preview position, then favourites one
 * sticker and unfavourites it, checking the stub server's favourites each time. The second test
 * opens the first pack, waits until its stickers and tray are cached, and adds the pack. It
 * answers the messaging app's enable request, then checks the how-to row, its dialog and the four
 * stored stickers.
 */
package com.quadetec.sticker.business.sticker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.sticker.bean.StickerPackNet;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executors;

import stubmessaging.MessagingApp;

import stubserver.StubServer;
import unnamed.LottieDialog;
import unnamed.NetStickerAdapter;
import unnamed.StickerFeedAdapter;
import unnamed.StickerManager2;
import unnamed.StickerStorage;

/**
 * A pack card on Home opens the pack's detail from the backend; a sticker favourited there is saved on the backend
 * and removed again by a second tap, and the whole pack is added to the messaging app.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void packDetailLoadsAndFavouritesAStickerBothWays() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StickerFeedAdapter feed = (StickerFeedAdapter) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        // The feed loads from the backend after setup, so the test waits for its three packs
        // before indexing into the list.
        HomeTest.await(() -> feed.getPackList().size() == 3);
        feed.getPackClickListener().onPackClick(feed.getPackList().get(1));
        Intent next = shadowOf(home).getNextStartedActivity();
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, next).setup().get();
        RecyclerView stickers = detail.findViewById(R.id.list_pack_stickers);
        HomeTest.await(() -> stickers.getAdapter().getItemCount() > 1);
        assertEquals("Animals", ((TextView) detail.findViewById(R.id.text_sticker_pack_name)).getText().toString());
        // A tap on the grid opens the swipeable preview at that sticker.
        stickers.getChildAt(1).findViewById(R.id.image_store_sticker).performClick();
        // Idling the main looper runs the work posted by the click, so the preview is visible
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.stickerDetailView).getVisibility());
        // The tapped child is at index 1, so the indicator counts from one and shows position 2 of
        // the pack's 4 stickers.
        assertEquals("2/4", ((TextView) detail.findViewById(R.id.text_page_indicator)).getText().toString());

        // start() is called again here only for its returned StubServer, whose favourites map the
        // assertions read.
        StubServer server = StubBackend.start();
        NetStickerAdapter grid = (NetStickerAdapter) stickers.getAdapter();
        detail.findViewById(R.id.button_action_favorite).performClick();
        // The backend's answer marks the sticker favoured before the next tap.
        HomeTest.await(() -> grid.getStickers().get(1).getFavor());
        // After the first tap the set under key 3 holds exactly one sticker.
        assertEquals(1, favouriteStickers(server).size());
        detail.findViewById(R.id.button_action_favorite).performClick();
        // The second tap comes after the adapter's flag turned true, so it removes the favourite
        // and leaves the set empty.
        HomeTest.await(() -> favouriteStickers(server).isEmpty());
        assertTrue(favouriteStickers(server).isEmpty());
    }

    @Test
    public void addingTheWholePackSavesItAndShowsItInstalledOnceEnabled() throws Exception {
        MessagingApp.install();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StickerFeedAdapter feed = (StickerFeedAdapter) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        HomeTest.await(() -> feed.getPackList().size() == 3);
        StickerPackNet pack = feed.getPackList().get(0);
        feed.getPackClickListener().onPackClick(pack);
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        HomeTest.showWindow(detail);
        RecyclerView stickers = detail.findViewById(R.id.list_pack_stickers);
        HomeTest.await(() -> stickers.getAdapter().getItemCount() == 4);
        // The pack is saved from the images that the screen has loaded, its tray (no sticker of it) among them.
        HomeTest.await(() -> pack.getStickers().stream().allMatch(s -> StickerStorage.INSTANCE.getCachedFile(s.getUrlLink()) != null)
                && StickerStorage.INSTANCE.getCachedFile(pack.getTraySmall()) != null);

        detail.findViewById(R.id.layout_pack_add).performClick();
        String[] identifier = new String[1];
        // The lambda writes the identifier into a one-element array because a captured local must
        // be effectively final. The condition holds once answerEnable gives a non-null identifier.
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(detail, true)) != null);
        assertEquals(pack.getIdentifier(), identifier[0]);
        // The how-to row becomes visible only after the pack is enabled.
        HomeTest.await(() -> detail.findViewById(R.id.layout_how).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_how).getVisibility());
        detail.findViewById(R.id.text_how).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LottieDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The DAO is read on a separate executor thread, and get() blocks until the count of rows
        // stored for the pack's identifier is ready; 4 matches the four stickers shown.
        assertEquals(4, Executors.newSingleThreadExecutor()
                .submit(() -> StickerManager2.INSTANCE.getDao().getStickersOfPack(pack.getIdentifier()).size()).get().intValue());
    }

    /**
     * Returns the server's favourite ids under key 3, or an empty set when that key is absent, so
     * isEmpty also holds before any favourite exists.
     */
    private static Set<Integer> favouriteStickers(StubServer server) {
        return server.favorites.getOrDefault(3, Collections.emptySet());
    }
}
