package com.quadetec.sticker.business.sticker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

import stubserver.StubServer;
import unnamed.StickerAdapter2;

/**
 * A pack card on Home opens the pack's detail from the backend, and a sticker favourited there is saved on the backend
 * and removed again by a second tap.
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
        StickerAdapter2 feed = (StickerAdapter2) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        HomeTest.await(() -> feed.getPackList().size() == 3);
        feed.getPackClickListener().onPackClick(feed.getPackList().get(1));
        Intent next = shadowOf(home).getNextStartedActivity();
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, next).setup().get();
        RecyclerView stickers = detail.findViewById(R.id.list_pack_stickers);
        HomeTest.await(() -> stickers.getAdapter().getItemCount() > 1);
        assertEquals("Animals", ((TextView) detail.findViewById(R.id.text_sticker_pack_name)).getText().toString());

        StubServer server = StubBackend.start();
        detail.findViewById(R.id.button_action_favorite).performClick();
        HomeTest.await(() -> favouriteStickers(server).size() == 1);
        assertEquals(1, favouriteStickers(server).size());
        detail.findViewById(R.id.button_action_favorite).performClick();
        HomeTest.await(() -> favouriteStickers(server).isEmpty());
        assertTrue(favouriteStickers(server).isEmpty());
    }

    private static Set<Integer> favouriteStickers(StubServer server) {
        return server.favorites.getOrDefault(3, Collections.emptySet());
    }
}
