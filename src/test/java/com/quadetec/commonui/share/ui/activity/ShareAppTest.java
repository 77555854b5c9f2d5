/*
 * Drives the share and feedback entries in the header of Home's navigation drawer under
 * Robolectric and checks the intents they start. The share test installs the stub messaging app,
 * clicks the share entry and follows the send intent to a content Uri, which it opens for reading.
 * The feedback test clicks twice. The first click comes before the messaging app is installed and
 * AppConfig.feedBack is set, and it expects a started intent wrapping a mail draft. The second
 * click comes after both, and it expects a view intent on the backend's feedback page.
 */
package com.quadetec.commonui.share.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubmessaging.MessagingApp;
import unnamed.AppConfig;

/**
 * "Share the app" in Home's drawer copies the APK and hands it to the messaging app's send intent through the
 * FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void theDrawersShareAppSendsTheApkToTheMessagingApp() throws Exception {
        // Installed before Home is built, so the share target already exists when the click runs.
        MessagingApp.install();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvShareApk).performClick();
        Intent send = HomeTest.shared(home);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.quadetec.sticker.provider", apk.getAuthority());
        // Opening the Uri through the content resolver proves the provider serves the file, not
        // only that the Uri is well formed. The try-with-resources block closes the descriptor.
        try (ParcelFileDescriptor file = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(apk, "r")) {
            assertNotNull(file);
        }
    }

    @Test
    public void feedbackWritesTheMailWithoutTheMessagingAppAndOpensTheConfigsPageWithIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View feedback = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvFeedback);
        feedback.performClick();
        // The started intent wraps the mail in EXTRA_INTENT, so the mail's type is read from that
        // inner intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        MessagingApp.install();
        // The second click needs AppConfig.feedBack to be filled in, so the test waits for it
        // instead of clicking at once.
        HomeTest.await(() -> AppConfig.feedBack != null);
        feedback.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // StubBackend.start returns the server already running, so host() is the same address the
        // app was given.
        assertEquals(StubBackend.start().host() + "/feedback", page.getDataString());
    }
}
