package unnamed;

/**
 * Told when what was asked for is ready.
 */
public interface ReadyCallback<T> {
    void onReady();
}
