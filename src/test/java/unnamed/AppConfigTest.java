package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quadetec.sticker.StubBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import org.json.JSONObject;
import stubserver.StubServer;

/**
 * The remote config that the app fetches at its start, against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubBackend.start();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE);
    }

    private static String awaitStoredConfig() throws InterruptedException {
        for (int i = 0; i < 100 && prefs().getString("configData", null) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return prefs().getString("configData", null);
    }

    @Test
    public void startFetchesTheConfigKeepsItAndItsGettersReadItBack() throws Exception {
        assertNotNull(awaitStoredConfig());
        AppConfig.loadConfig();
        assertEquals("report@example.com", AppConfig.INSTANCE.getReportEmail());
        assertEquals("1", AppConfig.INSTANCE.getLatestStickerVisible());
        assertEquals(2, AppConfig.statusTags.size());
        assertEquals("Stickers and statuses for your chats\nGet the app", AppConfig.getShareContent());
    }

    @Test
    public void everyRequestCarriesTheCommonDeviceParameters() throws Exception {
        awaitStoredConfig();
        String request = null;
        for (String r : server.requests) {
            if (r.startsWith("GET /config/getAll")) {
                request = r;
            }
        }
        String encoded = android.net.Uri.parse("http://h" + request.substring(4)).getQueryParameter("common-param");
        JSONObject params = new JSONObject(new String(android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP), "UTF-8"));
        assertEquals(1, params.getInt("versionCode"));
        assertEquals(android.os.Build.MODEL, params.getString("model"));
        assertNotNull(params.getString("utdid"));
    }

    @Test
    public void aServerThatIsDownLeavesTheEarlierConfigInPlace() throws Exception {
        String stored = awaitStoredConfig();
        NetworkClient.INSTANCE.init("http://127.0.0.1:1", new OkHttpClient());
        AppConfig.INSTANCE.init(RuntimeEnvironment.getApplication());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, prefs().getString("configData", null));
    }
}
