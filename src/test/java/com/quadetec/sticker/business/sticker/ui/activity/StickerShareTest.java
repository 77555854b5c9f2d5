/*
 * Robolectric tests of sharing from StickerDetailActivity. The @Before method installs the
 * messaging app, grants storage, and opens Home. It then opens the first pack's detail through the
 * feed's click listener and waits for its four stickers, leaving the activity in a field for the
 * test. One test shares the current sticker as a single ACTION_SEND stream to the messaging app.
 * The other opens the pack's share menu in ShareActivity and picks its only row, which starts a
 * chooser around a report mail.
 */
package com.quadetec.sticker.business.sticker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.commonui.share.ui.activity.ShareActivity;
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

import stubmessaging.MessagingApp;
import unnamed.StickerFeedAdapter;

/**
 * From a pack's detail, a sticker is downloaded and sent to the messaging app, and "report" on the pack's share menu
 * writes the report mail.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerShareTest {
    /**
     * Replaced before each test by openPackDetail, so no state carries between tests.
     */
    private StickerDetailActivity detail;

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Before
    public void openPackDetail() throws Exception {
        MessagingApp.install();
        HomeTest.grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StickerFeedAdapter feed = (StickerFeedAdapter) ((RecyclerView) home.findViewById(R.id.home_stickers)).getAdapter();
        HomeTest.await(() -> feed.getPackList().size() == 3);
        feed.getPackClickListener().onPackClick(feed.getPackList().get(0));
        detail = Robolectric.buildActivity(StickerDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView stickers = detail.findViewById(R.id.list_pack_stickers);
        HomeTest.await(() -> stickers.getAdapter().getItemCount() == 4);
    }

    @Test
    public void shareSendsTheDownloadedStickerToTheMessagingApp() throws Exception {
        detail.findViewById(R.id.layout_detail_share).performClick();
        // The sticker is downloaded first, then handed to the share screen.
        Intent send = HomeTest.shared(detail);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(MessagingApp.PACKAGE, send.getPackage());
        // A single sticker is shared, so EXTRA_STREAM holds one Uri rather than a list; it must
        // open through the content resolver with a non-zero size.
        Uri sticker = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (ParcelFileDescriptor file = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(sticker, "r")) {
            assertTrue(file.getStatSize() > 0);
        }
    }

    @Test
    public void reportOnThePackShareMenuWritesTheReportMail() throws Exception {
        detail.findViewById(R.id.image_title_right).performClick();
        // ShareActivity is built from the intent the detail started, because Robolectric records
        // started activities without running them.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView menu = share.findViewById(R.id.recycler_view_bottom);
        HomeTest.await(() -> menu.getChildCount() == 1);
        menu.getChildAt(0).performClick();

        // The chooser is started by the detail activity, so it is read from the detail's shadow,
        // not from ShareActivity's.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertNotNull(chooser);
        // The chooser wraps the mail in EXTRA_INTENT; message/rfc822 marks it for mail apps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The body names the reported content's type and id (the first pack has id 1).
        assertEquals("I want to report this content: StickerGroup 1", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
