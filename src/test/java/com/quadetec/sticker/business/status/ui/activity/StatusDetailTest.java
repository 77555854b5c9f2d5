/*
 * Follows statuses from the second page of Home's pager into their detail and through their
 * downloads, against the stub backend. Each test builds Home, moves the pager to page 1 and waits
 * through HomeTest.await until the status list has more than its header row; row 1 is the status
 * under test. A download counts as done when its DownloadBtn reaches DOWNLOADED, and the saved
 * file under Movies is then compared with the stub's media file. One test also collects RxJava
 * errors while the downloading status leaves the feed.
 */
package com.quadetec.sticker.business.status.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.commonui.widget.DownloadBtn;
import com.quadetec.sticker.business.status.bean.StatusBase;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import stubmessaging.MessagingApp;
import stubserver.StubServer;
import unnamed.DownloadState;

/**
 * A status on Home's status feed opens its detail, which shows the media and saves the status as a favourite; its
 * video's download button saves it into Movies.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDetailTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Before
    public void startTheDownloadProvider() {
        // Runs before every test, so the download provider is running whenever a test here starts
        // a download.
        HomeTest.startDownloadProvider();
    }

    @Test
    public void aStatusOpensItsDetailAndIsFavouritedThere() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling runs what the page change posted before the list is found by id.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
        HomeTest.await(() -> statuses.getChildCount() > 1);
        // Row 0 is the tag header, row 1 the newest status: the backend's video.
        statuses.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StatusDetailActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is given back to Robolectric, so the detail is built with the same
        // extras the click put in.
        StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class, next).setup().get();
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.status_detail_container)).getChildCount());
        StubServer server = StubBackend.start();
        detail.findViewById(R.id.image_status_collection).performClick();
        // getOrDefault covers the time before the server holds any set under key 1.
        HomeTest.await(() -> !server.favorites.getOrDefault(1, Collections.emptySet()).isEmpty());
        // The id comes from the intent's serializable extra, which ties the favourite to the row
        // that was clicked rather than to a fixed id.
        int opened = ((StatusBase) next.getSerializableExtra("status")).getId();
        assertEquals(Collections.singleton(opened), server.favorites.get(1));
    }

    @Test
    public void aVideoStatusDownloadsFromTheFeedIntoMovies() throws Exception {
        HomeTest.grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
        // The tag header, then the backend's statuses, newest first: its video.
        HomeTest.await(() -> statuses.getChildCount() > 1);
        DownloadBtn button = statuses.getChildAt(1).findViewById(R.id.download_btn);
        button.performClick();
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/Stickers Video/status_6.mp4");
        HomeTest.await(() -> button.getDownloadStatus() == DownloadState.DOWNLOADED);
        assertEquals(DownloadState.DOWNLOADED, button.getDownloadStatus());
        // The stub's source file is read from stubs/server/data/media relative to the working
        // directory. Equal lengths show the whole video arrived, not only that a file was created.
        assertEquals(new File("stubs/server/data/media/status_6.mp4").length(), video.length());
    }

    @Test
    public void aVideoDownloadThatEndsAfterItsStatusLeftTheFeedIsSavedAndThrowsNothing() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Errors that no subscriber received go into this list. The finally block restores
        // RxJava's defaults, so later tests are unaffected.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            HomeTest.grantStorage();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
            RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
            HomeTest.await(() -> statuses.getChildCount() > 1);
            statuses.getChildAt(1).findViewById(R.id.download_btn).performClick();
            boolean[] completed = HomeTest.completion(StubBackend.start().host() + "/media/status_6.mp4");
            // "Funny" holds no video, so the downloading status leaves the feed.
            RecyclerView tags = statuses.getChildAt(0).findViewById(R.id.status_title_recyclerview2);
            // The header's own tag list must lay out both cards before the second one can be
            // clicked.
            HomeTest.await(() -> tags.getChildCount() == 2);
            // Filtering while the download is still running means the row that started the
            // download is gone by the time it ends.
            tags.getChildAt(1).findViewById(R.id.filter_card).performClick();
            HomeTest.await(() -> completed[0]);
            assertTrue(completed[0]);
            assertEquals(Collections.emptyList(), errors);
            assertEquals(new File("stubs/server/data/media/status_6.mp4").length(),
                    new File(Environment.getExternalStorageDirectory(), "Movies/Stickers Video/status_6.mp4").length());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void theDetailDownloadsTheVideoIntoMoviesAndSharesItToTheMessagingApp() throws Exception {
        MessagingApp.install();
        HomeTest.grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
        HomeTest.await(() -> statuses.getChildCount() > 1);
        statuses.getChildAt(1).performClick();
        // Building from the started intent reproduces the detail for the clicked video.
        StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        DownloadBtn button = detail.findViewById(R.id.image_status_download);
        button.performClick();
        HomeTest.await(() -> button.getDownloadStatus() == DownloadState.DOWNLOADED);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Movies/Stickers Video/status_6.mp4").exists());

        // After the download, the share button sends the saved video as a content Uri under the
        // app's provider authority rather than as a file path.
        detail.findViewById(R.id.image_status_whats).performClick();
        Intent send = HomeTest.shared(detail);
        assertEquals(MessagingApp.PACKAGE, send.getPackage());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.quadetec.sticker.provider", video.getAuthority());
    }
}
