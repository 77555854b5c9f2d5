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
        String batch = server.events.stream().map(JsonElement::toString).reduce("", String::concat);
        assertTrue(batch, batch.contains("\"action\":\"heartBeat\""));
        assertTrue(batch, batch.contains("\"page\":\"com.quadetec.sticker.home.activity.HomeActivity\""));

        // The store is read off the main thread, as the upload threads do.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        boolean emptied = false;
        for (int i = 0; i < 100 && !emptied; i++) {
            emptied = worker.submit(() -> EventReporter2.INSTANCE.getAllEvents().isEmpty()).get();
            Thread.sleep(100);
        }
        assertTrue(emptied);
    }
}
