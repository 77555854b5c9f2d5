/*
 * Checks the state that starting the app under Robolectric leaves behind: the network client aimed
 * at the stub backend, the sticker manager initialized, the OSS config fetched and two default
 * tray images in sticker storage. The stub is started in @BeforeClass so its host is already in
 * the server setting when the app reads it.
 */
package com.quadetec.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.NetworkClient;
import unnamed.OssManager;
import unnamed.StickerManager2;
import unnamed.StickerStorage;

/**
 * The process start: App.onCreate runs every initializer, pointed at the server that the setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static String host;

    @BeforeClass
    public static void backend() throws Exception {
        host = StubBackend.start().host();
    }

    @Test
    public void startSetsUpTheClientsTheStoresAndTheDefaultStickers() throws Exception {
        // Retrofit base URLs end in a slash, so the expected value is the host plus "/".
        assertEquals(host + "/", NetworkClient.INSTANCE.getRetrofit().baseUrl().toString());
        assertTrue(StickerManager2.INSTANCE.isInitialized());
        File tray = StickerStorage.INSTANCE.getStickerFile("wam_tray_grey.webp");
        // Polls at most 100 times, 50 ms apart, about five seconds, and idles the main looper each
        // round so posted callbacks run. The asserts after the loop report whichever part never
        // arrived.
        for (int i = 0; i < 100 && (OssManager.INSTANCE.getConfig() == null || !tray.exists()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tray.exists());
        assertTrue(StickerStorage.INSTANCE.getStickerFile("wam_tray_green.webp").exists());
        assertNotNull(OssManager.INSTANCE.getConfig());
    }
}
