package unnamed;

/**
 * The backend that the app talks to, with a trailing slash: the one Retrofit uses, which the sticker.server setting
 * points at.
 */
public final class ServerConfig {
    private ServerConfig() {
    }

    public static String getCurrentHost() {
        return NetworkClient.INSTANCE.getRetrofit().baseUrl().toString();
    }
}
