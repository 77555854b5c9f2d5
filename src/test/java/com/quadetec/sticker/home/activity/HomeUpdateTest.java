package com.quadetec.sticker.home.activity;

import static org.junit.Assert.assertTrue;

import com.quadetec.sticker.StubBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import unnamed.AppConfig;
import unnamed.PromoDialog;

/**
 * A remote config that names a newer version than the app's makes Home show the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {

    @BeforeClass
    public static void backendWithANewerVersion() throws Exception {
        StubServer server = StubBackend.start();
        server.config.getAsJsonObject("updateInfo").addProperty("latestVersion", 2);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() throws Exception {
        // Home opens after the splash, by which time the config that the process start asked for has come.
        HomeTest.await(() -> AppConfig.updateInfo != null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeTest.await(() -> ShadowDialog.getLatestDialog() instanceof PromoDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialog);
    }
}
