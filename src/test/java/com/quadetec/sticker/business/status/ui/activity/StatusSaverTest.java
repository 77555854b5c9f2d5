/*
 * Robolectric tests of StatusSaverActivity. Each test plants a status image in external storage,
 * builds the activity, and waits until its RecyclerView shows that item before it clicks anything.
 * The first test saves a received status with the item's download button and then opens it full
 * screen. The second selects a status by long press, shares the selection and deletes it through
 * the confirmation dialog. The third works on the pager's second page, which lists files already
 * under Pictures/Stickers Images. The fourth drives the guide menu into MediaPreviewActivity and
 * toggles mute.
 */
package com.quadetec.sticker.business.status.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.status.bean.StatusType;
import com.quadetec.sticker.common.media.MediaModel;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubmessaging.MessagingApp;
import unnamed.AppConfig;

/**
 * The status saver lists a status that the messaging app received, and its download button saves it to the pictures
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * Runs once for the class, before any test builds an activity, so every test starts with the
     * stub backend running.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void aReceivedStatusIsListedAndSaved() throws Exception {
        // Storage is granted before the file is planted and before the activity is built.
        HomeTest.grantStorage();
        File received = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/a.png");
        // Files.copy does not create missing parent directories and would throw
        // NoSuchFileException, so the hidden statuses folder is made first.
        received.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/media/status_1.png").toPath(), received.toPath());

        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        RecyclerView images = saver.findViewById(R.id.status_recycler_view);
        // getChildAt(0) returns null until the adapter's row is laid out, so the test waits for
        // exactly one child before using it.
        HomeTest.await(() -> images.getChildCount() == 1);
        assertEquals(1, images.getAdapter().getItemCount());
        images.getChildAt(0).findViewById(R.id.status_item_download).performClick();
        // The saved copy keeps the received file's name, a.png, but sits under Pictures/Stickers
        // Images instead of the statuses folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Stickers Images/a.png");
        HomeTest.await(saved::exists);
        assertTrue(saved.exists());
        // A tap opens the status full screen.
        images.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent that the row click started, and its component
        // names the detail screen.
        assertEquals(StatusDetailActivity.class.getName(), shadowOf(saver).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSelectionIsSharedToTheMessagingAppAndThenDeleted() throws Exception {
        MessagingApp.install();
        HomeTest.grantStorage();
        File received = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/b.png");
        received.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/media/status_2.png").toPath(), received.toPath());

        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        RecyclerView images = saver.findViewById(R.id.status_recycler_view);
        HomeTest.await(() -> images.getChildCount() == 1);
        // A long press selects the status and enters selection mode.
        images.getChildAt(0).performLongClick();
        shadowOf(saver).clickMenuItem(R.id.action_share);
        // The sent intent must target the messaging app's package, not a general chooser.
        Intent send = HomeTest.shared(saver);
        assertEquals(MessagingApp.PACKAGE, send.getPackage());
        // EXTRA_STREAM holds a list of Uris, one per selected status; the one selected here is
        // opened through the content resolver to prove it can be read and is not empty.
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        try (ParcelFileDescriptor file = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(files.get(0), "r")) {
            assertTrue(file.getStatSize() > 0);
        }

        shadowOf(saver).clickMenuItem(R.id.action_delete);
        // Delete goes through a confirmation dialog, and only the click on delete_confirm removes
        // b.png from the statuses folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
        HomeTest.await(() -> !received.exists());
        assertFalse(received.exists());
    }

    @Test
    public void aSavedStatusIsSharedInPlaceAndOpensWithoutAFavourite() throws Exception {
        MessagingApp.install();
        HomeTest.grantStorage();
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Stickers Images/c.png");
        saved.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/media/status_3.png").toPath(), saved.toPath());
        // The length is taken before the activity runs, so the shared stream and the file after
        // sharing can both be compared with it.
        long length = saved.length();

        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        ((ViewPager) saver.findViewById(R.id.status_saver_view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds saved statuses, and the fragment at index 1 is its fragment.
        // The list is looked up inside that fragment's view because both pages use the same list
        // id.
        RecyclerView images = saver.getSupportFragmentManager().getFragments().get(1).requireView()
                .findViewById(R.id.status_recycler_view);
        HomeTest.await(() -> images.getChildCount() == 1);
        // A saved status has no server id: its full screen offers no favourite.
        images.getChildAt(0).performClick();
        // The detail activity is built from the intent that the row click started, so its layout
        // reflects the saved status's model.
        StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class,
                shadowOf(saver).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.image_status_collection).getVisibility());

        images.getChildAt(0).performLongClick();
        shadowOf(saver).clickMenuItem(R.id.action_share);
        ArrayList<Uri> files = HomeTest.shared(saver).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        try (ParcelFileDescriptor file = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(files.get(0), "r")) {
            // An equal size shows the saved file's own bytes are shared, not a re-encoded copy.
            assertEquals(length, file.getStatSize());
        }
        // The file on disk still has its original length after sharing.
        assertEquals(length, saved.length());
    }

    @Test
    public void theGuidePlaysTheConfigsVideoWithAMuteToggleKeptInTheConfig() throws Exception {
        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        // The guide reads the video URL from AppConfig's status saver entry, so the test waits
        // until that entry is loaded from the backend.
        HomeTest.await(() -> AppConfig.getStatusSaver() != null);
        shadowOf(saver).clickMenuItem(R.id.action_guide);
        Intent next = shadowOf(saver).getNextStartedActivity();
        // The started intent carries the MediaModel under "status_model"; it must be a video whose
        // source is the configured URL.
        MediaModel video = next.getParcelableExtra("status_model");
        assertEquals(StatusType.VIDEO, video.getStatusType());
        assertEquals(AppConfig.getStatusSaver().getUrl(), video.getSourceUrl());

        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, next).setup().get();
        assertEquals(1, ((ViewGroup) preview.findViewById(R.id.status_detail_container)).getChildCount());
        // The starting mute state is read first, so the test passes whichever state the config
        // holds. The click must flip the value kept in AppConfig, not only in the activity.
        boolean muted = AppConfig.isVideoMuted();
        preview.findViewById(R.id.image_status_mute).performClick();
        assertEquals(!muted, AppConfig.isVideoMuted());
    }
}
