/*
 * Tests Home's two feeds, its drawer and its back handling, and provides static helpers that the
 * other test classes call. await polls a condition while advancing the paused main looper, and
 * showWindow lets Fresco views load. The storage helpers set up permissions, external storage and
 * FileProvider. shared follows a share to its outgoing intent, and completion follows a download.
 * Each test builds a fresh Home against the backend started once for the class. The expected row
 * counts follow from the backend's data, which comes in pages of ten.
 */
package com.quadetec.sticker.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.quadetec.commonui.share.ui.activity.ShareActivity;
import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.favorite.activity.FavoriteActivity;
import com.quadetec.sticker.business.status.ui.activity.StatusSaverActivity;
import com.quadetec.sticker.business.sticker.ui.activity.StickersManagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.DownloadFileManager;
import unnamed.DownloadTaskManager;
import unnamed.StatusListAdapter;
import unnamed.StickerFeedAdapter;

/**
 * Home: the sticker feed and the status feed load from the backend, the drawer opens the other screens, and a
 * second back press within three seconds leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /**
     * Robolectric adds the activity's window without telling it that the app is visible, so Fresco's views never load;
     * this tells it, as the system does.
     */
    public static void showWindow(Activity activity) {
        // The decor view must already have a ViewRootImpl, so the window must be attached, as
        // setup() does; idling the looper then runs the work that visibility posted.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user has granted storage access, and the device's storage is mounted.
     */
    public static void grantStorage() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mountStorage();
    }

    /**
     * The device's storage is mounted and has free space, which the download library checks before it writes.
     */
    public static void mountStorage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20, that is 1048576, as the total, free and available block counts at the
        // storage root.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // Each test gets a storage root of its own, while FileProvider keeps the roots it first read for the process.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so get(null) reads it through reflection before it is
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The platform creates the manifest's providers at start, the download library's among them; Robolectric creates
     * them on first use.
     */
    public static void startDownloadProvider() {
        // Acquiring a client for the authority makes the provider be created; the client is closed
        // at once, since only creation matters.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.quadetec.sticker.com.liulishuo.okdownload").close();
    }

    /**
     * Follows a share from the activity through the share screen that it starts, to the intent that the share screen
     * sends out of the app.
     */
    public static Intent shared(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Waits for the activity to start the share screen, then builds that screen from the same
        // intent.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next[0]).setup().get();
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(share).getNextStartedActivity()) != null);
        // The outgoing intent wraps the share in EXTRA_INTENT, as a chooser does, so that inner
        // intent is returned.
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Joins the running download of url; the flag turns true once it completes.
     */
    public static boolean[] completion(String url) {
        // A one-element array lets the listener set the flag and lets the caller poll it with
        // await.
        boolean[] completed = new boolean[1];
        // Only onCompleted sets the flag, so an error or a cancel leaves it false, and a waiting
        // await ends only at its timeout.
        DownloadFileManager.getInstance().addListener(url, new DownloadTaskManager.DownloadCallback() {
            @Override
            public void onStarted(String url, String filePath) {
            }

            @Override
            public void onProgress(String url, String filePath, long currentBytes, long totalBytes) {
            }

            @Override
            public void onCompleted(String url, String filePath) {
                completed[0] = true;
            }

            @Override
            public void onError(String url, String filePath) {
            }

            @Override
            public void onCanceled(String url, String filePath) {
            }
        });
        return completed;
    }

    /**
     * Waits up to ten seconds for done, letting the main looper's clock run with the time waited.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. The condition is checked before each sleep, so
        // a condition that is already true returns at once. A timeout returns without an error,
        // leaving the caller's assertion to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idleFor moves the paused looper's clock on by the same 50 ms and runs the tasks now
            // due, so delayed posts fire as real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void stickerFeedAndStatusFeedLoad() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView stickers = home.findViewById(R.id.home_stickers);
        StickerFeedAdapter stickerAdapter = (StickerFeedAdapter) stickers.getAdapter();
        // Both the sticker page and the three packs must be in before counting.
        await(() -> stickerAdapter.getStickerList().size() == 10 && stickerAdapter.getPackList().size() == 3);
        assertEquals(10, stickerAdapter.getStickerList().size());
        assertEquals(3, stickerAdapter.getPackList().size());
        // Five rows above the stickers with the Latest strip: two titles, the packs, the strip and its title.
        await(() -> !stickerAdapter.getLatestList().isEmpty());
        assertEquals(5 + 10, stickerAdapter.getItemCount());

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
        StatusListAdapter statusAdapter = (StatusListAdapter) statuses.getAdapter();
        // The first page of ten statuses below the tag header.
        await(() -> statusAdapter.getItemCount() == 11);
        assertEquals(11, statusAdapter.getItemCount());
    }

    @Test
    public void aSelectedStickerTappedAgainIsUnselected() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView stickers = home.findViewById(R.id.home_stickers);
        StickerFeedAdapter adapter = (StickerFeedAdapter) stickers.getAdapter();
        await(() -> adapter.getStickerList().size() == 10 && !adapter.getLatestList().isEmpty());
        // The first sticker sits below the five rows of titles, packs and the Latest strip.
        stickers.scrollToPosition(5);
        RecyclerView.ViewHolder[] first = new RecyclerView.ViewHolder[1];
        await(() -> (first[0] = stickers.findViewHolderForAdapterPosition(5)) != null);
        first[0].itemView.findViewById(R.id.icon_view).performClick();
        // List index 0 is the sticker at adapter position 5, below the five header rows.
        assertTrue(adapter.getStickerList().get(0).getSelect());
        first[0].itemView.findViewById(R.id.icon_view).performClick();
        assertFalse(adapter.getStickerList().get(0).getSelect());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextStickerPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView stickers = home.findViewById(R.id.home_stickers);
        StickerFeedAdapter stickerAdapter = (StickerFeedAdapter) stickers.getAdapter();
        await(() -> stickerAdapter.getStickerList().size() == 10);
        // A 100000-pixel scroll is far past the end of the list, which brings the next page.
        stickers.scrollBy(0, 100000);
        await(() -> stickerAdapter.getStickerList().size() == 20);
        // The backend's stickers come in pages of ten.
        assertEquals(20, stickerAdapter.getStickerList().size());
    }

    @Test
    public void theStatusFeedLoadsItsNextPageOnScrollingAndOnPullingToRefresh() throws Exception {
        // Runs the same check twice, first scrolling to the end and then pulling to refresh, each
        // time with a fresh Home.
        for (boolean pull : new boolean[] {false, true}) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
            RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
            await(() -> statuses.getAdapter().getItemCount() == 11);
            if (pull) {
                SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refresh_layout);
                // SwipeRefreshLayout has no public way to fire its listener, so the private
                // mListener is read and called after setRefreshing(true), the state a real pull
                // leaves.
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                refresh.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            } else {
                statuses.scrollBy(0, 100000);
            }
            // The backend's last two statuses.
            await(() -> statuses.getAdapter().getItemCount() == 13);
            // 13 is the header, the first ten statuses and the last two.
            assertEquals(13, statuses.getAdapter().getItemCount());
        }
    }

    @Test
    public void aStatusTagLoadsItsOwnStatuses() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
        await(() -> statuses.getAdapter().getItemCount() == 11);
        // The tag strip sits inside the header row, which is child 0 of the status list.
        RecyclerView tags = statuses.getChildAt(0).findViewById(R.id.status_title_recyclerview2);
        await(() -> tags.getChildCount() == 2);
        // "Funny" holds three of the backend's statuses.
        tags.getChildAt(1).findViewById(R.id.filter_card).performClick();
        // The header plus the tag's three statuses.
        await(() -> statuses.getAdapter().getItemCount() == 4);
        assertEquals(4, statuses.getAdapter().getItemCount());
        // Checks that a request carrying tagId=2 in its query reached the backend.
        assertTrue(StubBackend.start().requests.stream().anyMatch(request -> request.contains("tagId=2")));
    }

    @Test
    public void aFailedStickerLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        // Adding a path to down makes the backend fail that path until it is removed again.
        StubBackend.start().down.add("/sticker/list");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View retry = home.findViewById(R.id.errorRetryView);
        View retryButton = retry.findViewById(R.id.text_error_retry_button);
        await(retryButton::isShown);
        assertTrue(retryButton.isShown());

        // Removed before the retry; otherwise the retried request would fail too.
        StubBackend.start().down.remove("/sticker/list");
        retryButton.performClick();
        StickerFeedAdapter stickerAdapter = (StickerFeedAdapter) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        await(() -> stickerAdapter.getStickerList().size() == 10);
        assertEquals(10, stickerAdapter.getStickerList().size());
        // A successful load hides the retry view entirely.
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // Parallel arrays: the header item at each index must start the screen at the same index.
        int[] items = {R.id.clStickerManager, R.id.statusSaverLayout, R.id.vFavorite};
        Class<?>[] screens = {StickersManagerActivity.class, StatusSaverActivity.class, FavoriteActivity.class};
        for (int i = 0; i < items.length; i++) {
            header.findViewById(items[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only what its own
            // click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aSecondBackWithinThreeSecondsLeaves() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The two presses come back to back with no looper time in between, so the second falls
        // within the window.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
