/*
 * Exercises FavoriteActivity's two tabs against the stub server's favourite sets, in which key 1
 * holds status ids and key 3 holds sticker ids. Before each test, favourites resets key 1 to
 * status 1 and key 3 to stickers 100 and 101. Each test then builds the activity, waits through
 * HomeTest.await until the lists fill, and drives clicks and the delete dialog. It checks both the
 * server's sets and the adapters' counts. HomeTest also installs the share target, grants storage
 * and starts the download provider for the tests that need them.
 */
package com.quadetec.sticker.business.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.status.ui.activity.StatusDetailActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import stubmessaging.MessagingApp;
import stubserver.StubServer;
import unnamed.FavoriteStatusFragment;
import unnamed.StickerManager2;
import unnamed.StickerStorage;

/**
 * The favourites screen lists the statuses and the stickers that the backend holds as favourites; a status opens its
 * detail, is shared and downloaded; a sticker is added to the messaging app or unfavourited; a selection is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Before
    public void favourites() throws Exception {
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
        // Waits for both lists together: one status on the first tab and two stickers on the
        // second.
        HomeTest.await(() -> statuses.getAdapter().getItemCount() == 1 && stickers.getAdapter().getItemCount() == 2);
        assertEquals(1, statuses.getAdapter().getItemCount());
        assertEquals(2, stickers.getAdapter().getItemCount());
        // A favourite status opens its detail.
        HomeTest.await(() -> statuses.getChildCount() == 1);
        // getChildAt needs a laid-out row, which is why the wait before this checks the child
        // count rather than the item count.
        statuses.getChildAt(0).performClick();
        assertEquals(StatusDetailActivity.class.getName(),
                shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStatusPageThatFailsShowsTheErrorView() throws Exception {
        // With /favorite/list marked down the stub no longer returns the normal body. The finally
        // block restores it for the other tests.
        StubBackend.start().down.add("/favorite/list");
        try {
            FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
            // The error view is looked up inside the status fragment's own view, which is found by
            // type among the fragment manager's fragments.
            View error = favorites.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FavoriteStatusFragment).findFirst().get().requireView()
                    .findViewById(R.id.common_error_view);
            HomeTest.await(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, error.getVisibility());
        } finally {
            StubBackend.start().down.remove("/favorite/list");
        }
    }

    @Test
    public void batchDeleteRemovesTheSelectedStickerOnTheBackendAndOnScreen() throws Exception {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ((ViewPager) favorites.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        RecyclerView stickers = favorites.findViewById(R.id.favorite_stickers);
        // A child count of 2 means both rows are laid out, which the long click below needs.
        HomeTest.await(() -> stickers.getAdapter().getItemCount() == 2 && stickers.getChildCount() == 2);
        // A long press starts batch mode and selects the pressed sticker.
        stickers.getChildAt(0).performLongClick();
        // The title bar's right button then opens the delete confirmation, and delete_confirm in
        // the latest dialog sends the deletion.
        favorites.findViewById(R.id.image_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();

        // left is the same set object that favourites put in place, so the wait sees it shrink
        // from 2 to 1 as the server removes the sticker.
        Set<Integer> left = StubBackend.start().favorites.get(3);
        HomeTest.await(() -> left.size() == 1 && stickers.getAdapter().getItemCount() == 1);
        assertEquals(1, left.size());
        assertEquals(1, stickers.getAdapter().getItemCount());
    }

    @Test
    public void batchDeleteRemovesTheSelectedStatusOnTheBackendAndOnScreen() throws Exception {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView statuses = favorites.findViewById(R.id.favorite_status_recyclerview);
        HomeTest.await(() -> statuses.getChildCount() == 1);
        statuses.getChildAt(0).performLongClick();
        favorites.findViewById(R.id.image_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();

        Set<Integer> left = StubBackend.start().favorites.get(1);
        HomeTest.await(() -> left.isEmpty() && statuses.getAdapter().getItemCount() == 0);
        assertTrue(left.isEmpty());
        // Also checks the form of the call: a POST whose query starts with id=1 followed by
        // further parameters.
        assertTrue(StubBackend.start().requests.stream().anyMatch(r -> r.startsWith("POST /favorite/del?id=1&")));
        assertEquals(0, statuses.getAdapter().getItemCount());
    }

    @Test
    public void aStickerIsUnfavouritedAfterAsking() throws Exception {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ((ViewPager) favorites.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        RecyclerView stickers = favorites.findViewById(R.id.favorite_stickers);
        HomeTest.await(() -> stickers.getChildCount() == 2);
        // A tap opens the sticker's actions.
        stickers.getChildAt(0).performClick();
        // The favourite button is clicked only after the tap has made it visible.
        HomeTest.await(() -> stickers.getChildAt(0).findViewById(R.id.fav_sticker_favorite).getVisibility() == View.VISIBLE);
        stickers.getChildAt(0).findViewById(R.id.fav_sticker_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();

        Set<Integer> left = StubBackend.start().favorites.get(3);
        HomeTest.await(() -> left.size() == 1 && stickers.getAdapter().getItemCount() == 1);
        assertEquals(1, left.size());
        assertEquals(1, stickers.getAdapter().getItemCount());
    }

    @Test
    public void aFavouriteStatusIsSharedToTheMessagingAppAndDownloaded() throws Exception {
        MessagingApp.install();
        // Set up before the activity is built: storage permission for writing under external
        // storage, and the download provider that the download click relies on.
        HomeTest.grantStorage();
        HomeTest.startDownloadProvider();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView statuses = favorites.findViewById(R.id.favorite_status_recyclerview);
        HomeTest.await(() -> statuses.getChildCount() == 1);
        statuses.getChildAt(0).findViewById(R.id.share).performClick();
        // HomeTest.shared yields the send intent that the share click produced; its package must
        // be the installed messaging app's.
        assertEquals(MessagingApp.PACKAGE, HomeTest.shared(favorites).getPackage());

        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Replacing RxJava's global error handler collects errors that no subscriber received, so
        // the test can assert there were none.
        RxJavaPlugins.setErrorHandler(errors::add);
        statuses.getChildAt(0).findViewById(R.id.download).performClick();
        // The image is expected as status_0.png under Pictures/Stickers Images. A non-zero length
        // proves bytes were written, not only that the file was created.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Stickers Images/status_0.png");
        HomeTest.await(() -> saved.length() > 0);
        assertTrue(saved.length() > 0);
        // The image's completion reaches the list, which marks only videos, without an error.
        boolean[] completed = HomeTest.completion(StubBackend.start().host() + "/media/status_0.png");
        // Stops on completion or on the first collected error, whichever comes first, so a failure
        // shows without waiting out the full time.
        HomeTest.await(() -> completed[0] || !errors.isEmpty());
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void aFavouriteStickerIsAddedToTheMessagingApp() throws Exception {
        MessagingApp.install();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Showing the window starts the image loads, which the cached-file wait below depends on.
        HomeTest.showWindow(favorites);
        ((ViewPager) favorites.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        RecyclerView stickers = favorites.findViewById(R.id.favorite_stickers);
        HomeTest.await(() -> stickers.getChildCount() == 2);
        // The sticker's file comes from the image that the page loaded.
        String image = StubBackend.start().host() + "/media/sticker_0.webp";
        // Adding is tried only once the page's image has reached sticker storage's cache.
        HomeTest.await(() -> StickerStorage.INSTANCE.getCachedFile(image) != null);
        stickers.getChildAt(0).performClick();
        stickers.getChildAt(0).findViewById(R.id.fav_sticker_add_to_wa).performClick();
        String[] identifier = new String[1];
        // The assignment inside the lambda keeps whatever MessagingApp.answerEnable returns. The
        // wait therefore ends on the first non-null identifier, and that identifier stays in the
        // one-element array for the count below.
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(favorites, true)) != null);
        // The pack's stickers are counted on a fresh single-thread executor and read back with
        // get(). One sticker was added, so the pack must hold 1.
        assertEquals(1, Executors.newSingleThreadExecutor()
                .submit(() -> StickerManager2.INSTANCE.getDao().getStickersOfPack(identifier[0]).size()).get().intValue());
    }
}
