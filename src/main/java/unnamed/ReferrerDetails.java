package unnamed;

import android.os.Bundle;

public final class ReferrerDetails {

    /**
     * Bundle containing install referrer details.
     */
    private final Bundle bundle;

    public ReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the install referrer string.
     */
    public final String getInstallReferrer() {
        // Returns null when the bundle has no such key.
        return bundle.getString("install_referrer");
    }

    /**
     * The time the referrer was clicked, in seconds.
     */
    public final long getReferrerClickTimestampSeconds() {
        // getLong yields 0 for a missing key, so 0 can also mean absent.
        return bundle.getLong("referrer_click_timestamp_seconds");
    }

    /**
     * The time install began, in seconds.
     */
    public final long getInstallBeginTimestampSeconds() {
        return bundle.getLong("install_begin_timestamp_seconds");
    }

}
