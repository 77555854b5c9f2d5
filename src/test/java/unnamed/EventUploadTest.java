package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.StubServer;

/**
 * The events of a start are stored, reach the collector together, and leave the store once it took them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void startEventsReachTheCollectorAndLeaveTheStore() throws Exception {
        StubServer server = StubBackend.start();
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 100 && server.events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String batch = events(server);
        assertTrue(batch, batch.contains("\"action\":\"heartBeat\""));
        assertTrue(batch, batch.contains("\"page\":\"com.quadetec.sticker.home.activity.HomeActivity\""));
        // The host has no referrer service: the answer "not supported" is reported with code 2.
        for (int i = 0; i < 100 && !events(server).contains("googleInstallReferrer"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events(server), events(server).contains("\"action\":\"googleInstallReferrer\",\"installReferrerCode\":2"));

        // The store is read off the main thread, as the upload threads do.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        boolean emptied = false;
        for (int i = 0; i < 100 && !emptied; i++) {
            emptied = worker.submit(() -> EventStore.INSTANCE.getAllEvents().isEmpty()).get();
            Thread.sleep(100);
        }
        assertTrue(emptied);
    }

    @Test
    public void withTheCollectorDownEventsStayStoredAndGoOnALaterPass() throws Exception {
        StubServer server = StubBackend.start();
        server.down.add("/collection/was");
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 100 && !posted(server); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(posted(server));
        assertTrue(server.events.isEmpty());

        // The start's page view was made once, while the collector was down.
        server.down.remove("/collection/was");
        String pageView = "\"page\":\"com.quadetec.sticker.home.activity.HomeActivity\"";
        for (int i = 0; i < 200 && !events(server).contains(pageView); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events(server).contains(pageView));
    }

    private static boolean posted(StubServer server) {
        return server.requests.stream().anyMatch(request -> request.startsWith("POST /collection/was"));
    }

    private static String events(StubServer server) {
        return server.events.stream().map(JsonElement::toString).reduce("", String::concat);
    }
}
