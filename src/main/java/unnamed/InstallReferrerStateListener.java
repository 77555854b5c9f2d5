package unnamed;

/**
 * Setup completion and later disconnection arrive as separate callbacks.
 */
public interface InstallReferrerStateListener {
    public void onInstallReferrerSetupFinished(int responseCode);

    public void onInstallReferrerServiceDisconnected();
}
