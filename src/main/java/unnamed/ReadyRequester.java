/*
 * Lets a caller postpone a download's completion until it calls onReady.
 */
package unnamed;

public interface ReadyRequester {
    void requestReady(ReadyCallback<String> callback);
}
