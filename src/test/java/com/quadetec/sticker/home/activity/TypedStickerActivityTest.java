package com.quadetec.sticker.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "More" on Home's Latest strip opens the Latest screen, which lists the backend's latest stickers page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedStickerActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void moreOnTheLatestStripPagesTheLatestStickers() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.home_stickers);
        // Rows: the packs' title, the packs, then the Latest title with its "more" link.
        HomeTest.await(() -> feed.getChildCount() > 2);
        feed.getChildAt(2).findViewById(R.id.text_more).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        TypedStickerActivity latest = Robolectric.buildActivity(TypedStickerActivity.class, next).setup().get();
        RecyclerView stickers = latest.findViewById(R.id.recycler_typed);
        HomeTest.await(() -> stickers.getAdapter().getItemCount() > 0);
        // The backend's 32 stickers come in pages of 30; scrolling to the end loads the rest.
        assertEquals(30, stickers.getAdapter().getItemCount());
        stickers.scrollBy(0, 100000);
        HomeTest.await(() -> stickers.getAdapter().getItemCount() == 32);
        assertEquals(32, stickers.getAdapter().getItemCount());
    }
}
