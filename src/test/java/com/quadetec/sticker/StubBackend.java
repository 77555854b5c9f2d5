/*
 * Lazily starts one StubServer, keeps it in a static field and publishes its host under
 * URLCenter.SERVER_SETTING. start is synchronized, and every later call returns that same
 * instance.
 */
package com.quadetec.sticker;

import java.io.IOException;

import stubserver.StubServer;
import unnamed.URLCenter;

/**
 * Starts the stub backend once and points the app's server setting at it, before any App is created.
 */
public final class StubBackend {
    private static StubServer server;

    private StubBackend() {
    }

    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            server = StubServer.start();
            System.setProperty(URLCenter.SERVER_SETTING, server.host());
        }
        return server;
    }
}
