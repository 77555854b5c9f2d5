package com.quadetec.sticker.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PackWithStickers;
import unnamed.StickerAdapter2;
import unnamed.StickerManager2;

/**
 * Adding a feed sticker with no pack made yet saves a new pack and asks the messaging app to enable it; when the
 * messaging app turns it down, the new pack is removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStickerTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void aTurnedDownNewPackIsRolledBack() throws Exception {
        // The messaging app is a host program; here it is only installed.
        PackageInfo messagingApp = new PackageInfo();
        messagingApp.packageName = "com.whatsapp";
        messagingApp.applicationInfo = new ApplicationInfo();
        messagingApp.applicationInfo.packageName = "com.whatsapp";
        messagingApp.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messagingApp);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StickerAdapter2 feed = (StickerAdapter2) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        HomeTest.await(() -> feed.getStickerList().size() == 10);
        feed.getOnDownloadClick().invoke(feed.getStickerList().get(0));
        Intent[] chooser = new Intent[1];
        HomeTest.await(() -> (chooser[0] = shadowOf(home).peekNextStartedActivityForResult() == null ? null
                : shadowOf(home).getNextStartedActivity()) != null);
        Intent enable = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        String identifier = enable.getStringExtra("sticker_pack_id");

        // The store is read off the main thread, as the app does.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        HomeTest.await(() -> packCount(worker, identifier) == 1);
        assertEquals(1, packCount(worker, identifier));
        shadowOf(home).receiveResult(chooser[0], Activity.RESULT_CANCELED, null);
        HomeTest.await(() -> packCount(worker, identifier) == 0);
        assertEquals(0, packCount(worker, identifier));
    }

    private static long packCount(ExecutorService worker, String identifier) {
        try {
            return worker.submit(() -> StickerManager2.INSTANCE.getDao2().getPackWithStickersList().stream()
                    .filter((PackWithStickers pack) -> identifier.equals(pack.packInfo.identifier)).count()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
