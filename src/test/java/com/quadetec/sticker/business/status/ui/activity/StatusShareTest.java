/*
 * One Robolectric test covers sharing a video from Home's status feed through the runtime storage
 * permission flow. Storage is mounted but not granted, so the share click requests
 * WRITE_EXTERNAL_STORAGE. The test then grants the permissions and replays
 * onRequestPermissionsResult itself, because Robolectric delivers no result on its own. After that
 * the video is downloaded under Movies/Stickers Video and sent to the messaging app.
 */
package com.quadetec.sticker.business.status.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import stubmessaging.MessagingApp;

/**
 * Sharing a video from Home's status feed asks for storage first, then downloads it and sends it to the messaging app.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusShareTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Before
    public void startTheDownloadProvider() {
        // Runs before each test, after the class-wide backend start.
        HomeTest.startDownloadProvider();
    }

    @Test
    public void sharingAFeedVideoAsksForStorageThenDownloadsItAndSendsItToTheMessagingApp() throws Exception {
        MessagingApp.install();
        HomeTest.mountStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
        // At least two rows are needed because the share button is taken from the row at index 1.
        HomeTest.await(() -> statuses.getChildCount() > 1);
        statuses.getChildAt(1).findViewById(R.id.share_view).performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The system's permission screen.
        shadowOf(home).getNextStartedActivity();
        // The grant is recorded on the shadow application, so later permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        Intent send = HomeTest.shared(home);
        assertEquals(MessagingApp.PACKAGE, send.getPackage());
        // The downloaded file keeps the feed item's name, status_6.mp4.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Movies/Stickers Video/status_6.mp4").exists());
    }
}
