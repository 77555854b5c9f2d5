package com.quadetec.sticker.business.favorite.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

/**
 * The favourites screen lists the statuses and the stickers that the backend holds as favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServer server = StubBackend.start();
        Set<Integer> statuses = ConcurrentHashMap.newKeySet();
        statuses.add(1);
        server.favorites.put(1, statuses);
        Set<Integer> stickers = ConcurrentHashMap.newKeySet();
        stickers.add(100);
        stickers.add(101);
        server.favorites.put(3, stickers);
    }

    @Test
    public void bothTabsListTheBackendsFavourites() throws Exception {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView statuses = favorites.findViewById(R.id.favorite_status_recyclerview);
        RecyclerView stickers = favorites.findViewById(R.id.favorite_stickers);
        HomeTest.await(() -> statuses.getAdapter().getItemCount() == 1 && stickers.getAdapter().getItemCount() == 2);
        assertEquals(1, statuses.getAdapter().getItemCount());
        assertEquals(2, stickers.getAdapter().getItemCount());
    }
}
