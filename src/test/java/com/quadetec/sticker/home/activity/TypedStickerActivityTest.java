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
 * "More" on Home's Latest strip opens the Latest screen, which lists the backend's latest stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedStickerActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void moreOnTheLatestStripListsTheLatestStickers() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.home_stickers);
        // Rows: the packs' title, the packs, then the Latest title with its "more" link.
        HomeTest.await(() -> feed.getChildCount() > 2);
        feed.getChildAt(2).findViewById(R.id.text_more).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        TypedStickerActivity latest = Robolectric.buildActivity(TypedStickerActivity.class, next).setup().get();
        RecyclerView stickers = latest.findViewById(R.id.recycler_typed);
        HomeTest.await(() -> stickers.getAdapter().getItemCount() > 0);
        // All twelve of the backend's stickers fit on the first page.
        assertEquals(12, stickers.getAdapter().getItemCount());
    }
}
