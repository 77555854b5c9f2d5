/*
 * Pairs an OkHttp call with a cancel flag, both volatile for cross-thread visibility.
 */
package unnamed;

import okhttp3.Call;

public final class CallState {

    public volatile Call       call;
    public volatile boolean canceled;
}
