/*
 * Drives MainActivity under Robolectric against the stub server and reads back the requests the
 * server recorded. requested scans the server's request lines for a GET whose path starts with the
 * given text. The drawer test selects six menu items, waits until the last expected path appears
 * and then checks all six. The button test clicks twice and expects the badge to read 2 and the
 * status saver to have been started.
 */
package com.quadetec.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.quadetec.sticker.business.status.ui.activity.StatusSaverActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The debug screen: each drawer item sends its call; the button raises the badge, shows it and opens the status
 * saver.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubBackend.start();
    }

    private static boolean requested(String path) {
        for (String request : server.requests) {
            // A prefix match, so a path followed by a query string or by further digits still
            // counts; "/status/detail/1" would also match "/status/detail/10".
            if (request.startsWith("GET " + path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawerItemsSendTheirCalls() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.test1, R.id.test2, R.id.test3, R.id.test4, R.id.test5, R.id.test6};
        for (int item : items) {
            activity.onNavigationItemSelected(nav.getMenu().findItem(item));
        }
        String[] paths = {"/config/getAll", "/status/list", "/status/detail/1", "/sticker/list", "/stickerGroup/list",
                "/stickerGroup/detail/1"};
        // Only the last path is awaited, which assumes the calls arrive in menu order; the loop
        // below still asserts every path.
        for (int i = 0; i < 100 && !requested(paths[paths.length - 1]); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String path : paths) {
            assertTrue(path, requested(path));
        }
    }

    @Test
    public void buttonRaisesTheBadgeAndOpensTheStatusSaver() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fab).performClick();
        // Idling runs the badge updates that the clicks posted before the text is read; two clicks
        // give "2".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) activity.findViewById(R.id.test)).getText().toString());
        assertEquals(StatusSaverActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
