package com.quadetec.sticker.business.status.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The status saver lists a status that the messaging app received, and its download button saves it to the pictures
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void aReceivedStatusIsListedAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File received = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/a.png");
        received.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/media/status_1.png").toPath(), received.toPath());

        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        RecyclerView images = saver.findViewById(R.id.status_recycler_view);
        HomeTest.await(() -> images.getChildCount() == 1);
        assertEquals(1, images.getAdapter().getItemCount());
        images.getChildAt(0).findViewById(R.id.status_item_download).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Stickers Images/a.png");
        HomeTest.await(saved::exists);
        assertTrue(saved.exists());
    }
}
