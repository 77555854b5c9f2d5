/*
 * Builds the app's shared OkHttp clients: a general API client, an upload client with a longer
 * write timeout, and a slow client with the longest timeouts. The API client appends an encoded
 * "common-param" query parameter of device and app details to each request it sends. The single
 * instance is created when getInstance is first called, and the constructor decides there whether
 * to add the Stetho network interceptor. getCommonParam gathers values from helper singletons and
 * the App instance, packs them into an EventParams, and Base64-encodes its UTF-8 string form.
 */
package unnamed;

import android.util.Base64;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.quadetec.sticker.App;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiClient {
    // 改接口地址是否走stetho调试，方便清楚查看网络请求
    private boolean isStethoUsed = true;

    /**
     * The isStethoUsed initializer runs before this body, so it is true when checked here; both
     * branches build the same interceptor and the same 10 s connect and 20 s read timeouts, and
     * differ only in the Stetho network interceptor.
     */
    private ApiClient() {
        if (isStethoUsed) {
            this.apiClient = (new okhttp3.OkHttpClient.Builder())
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public final Response intercept(Interceptor.Chain chain) throws IOException {
                            // getCommonParam is called inside intercept, so the parameter is
                            // rebuilt for every request rather than once when the client is built.
                            Request request = chain.request();
                            // addQueryParameter appends and does not replace, so existing query
                            // parameters are kept and a request that already carries common-param
                            // ends up with two.
                            HttpUrl httpUrl = request.url()
                                    .newBuilder()
                                    .addQueryParameter("common-param",
                                            ApiClient.getCommonParam())
                                    .build();
                            Request newRequest = request.newBuilder()
                                    .url(httpUrl).build();
                            // Because this is an application interceptor, the Stetho network
                            // interceptor added below sees the URL that already has common-param.
                            return chain.proceed(newRequest);
                        }
                    })
                    .addNetworkInterceptor(new StethoInterceptor()).build();
        } else {
            this.apiClient = (new okhttp3.OkHttpClient.Builder())
                    .addInterceptor(new Interceptor() {
                        @Override
                        public final Response intercept
                                (Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl httpUrl = request.url()
                                    .newBuilder()
                                    .addQueryParameter("common-param",
                                            ApiClient.getCommonParam())
                                    .build();
                            Request newRequest = request.newBuilder()
                                    .url(httpUrl).build();
                            return chain.proceed(newRequest);
                        }
                    }).connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS).build();
        }
        // No interceptor is added here, so requests sent through uploadClient carry no
        // common-param; the write timeout is 30 s where the API client sets none.
        this.uploadClient = (new okhttp3.OkHttpClient.Builder())
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS).build();
        // Uses the longest timeouts of the three clients: 15 s to connect and 60 s for both reads
        // and writes.
        this.slowClient = (new okhttp3.OkHttpClient.Builder())
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS).build();
    }

    /**
     * Only apiClient is returned here; uploadClient is reached through its public field.
     */
    public final OkHttpClient getHttpClient() {
        return this.apiClient;
    }

    /**
     * Every helper that takes a context receives App.Companion.requireInstance(), so the parameter
     * depends on the application instance being available when a request goes out.
     */
    static String getCommonParam() {
        String language = SystemInfo.INSTANCE.getLanguage(App.Companion.requireInstance());
        String model = CommonHelper.getModel();
        String channel = CommonHelper.getChannel(App.Companion.requireInstance());
        String isp = CommonHelper.getIsp(App.Companion.requireInstance());
        String gaid = SystemInfo.INSTANCE.getDeviceId(App.Companion.requireInstance());
        String utdid = AppInfoHelper.getUtdid(App.Companion.requireInstance());
        String versionName = CommonHelper.getVersionName(App.Companion.requireInstance());
        int versionCode = CommonHelper.getVersionCode(App.Companion.requireInstance());
        String country = SystemInfo.INSTANCE.getCountry(App.Companion.requireInstance());
        String vendor = DeviceInfo.INSTANCE.getVendor();
        String resolution = DeviceInfo.INSTANCE.getResolution(App.Companion.requireInstance());
        String networkType = NetworkHelper.INSTANCE.getNetworkType(App.Companion.requireInstance());
        String waVersion = NetworkHelper.INSTANCE.getWhatsAppVersion(App.Companion.requireInstance());
        EventParams params = new EventParams();
        params.putString("language", language);
        params.putString("model", model);
        params.putString("channel", channel);
        // commonParam stays null if encoding throws, and that null is what the method returns.
        String commonParam = null;
        String tag = null;
        params.putString("tag", tag);
        params.putString("isp", isp);
        params.putString("gaid", gaid);
        params.putString("utdid", utdid);
        params.putString("versionName", versionName);
        // versionCode is an int, so it goes through putValue rather than putString.
        params.putValue("versionCode", versionCode);
        params.putString("country", country);
        params.putString("langMenu", "");
        params.putString("vendor", vendor);
        params.putString("resolution", resolution);
        params.putString("networkType", networkType);
        params.putString("waVersion", waVersion);
        try {
            // The whole parameter set is serialized through EventParams.toString() and then
            // Base64-encoded, so the query value is a single encoded string and not separate
            // key-value pairs.
            byte[] bytes = params.toString().getBytes("utf-8");
            commonParam = new String(Base64.encode(bytes, 2), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonParam;
    }

    /**
     * The first call loads InstanceHolder, whose static initializer the JVM runs once under its
     * class-initialization lock; later calls return the same object.
     */
    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient apiClient;
    public OkHttpClient uploadClient;
    private OkHttpClient slowClient;

    public static final class InstanceHolder {
        public static ApiClient INSTANCE;

        static {
            ApiClient inst = new ApiClient();
            INSTANCE = inst;
        }
    }
}
