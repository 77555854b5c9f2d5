package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Hands each call on to Google's install-referrer library.
 */
final class InstallReferrerClientImpl extends InstallReferrerClient {
    private final com.android.installreferrer.api.InstallReferrerClient client;

    InstallReferrerClientImpl(Context context) {
        client = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build();
    }

    @Override
    public void startConnection(final InstallReferrerStateListener listener) {
        client.startConnection(new com.android.installreferrer.api.InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                listener.onInstallReferrerSetupFinished(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                listener.onInstallReferrerServiceDisconnected();
            }
        });
    }

    @Override
    public boolean isReady() {
        return client.isReady();
    }

    @Override
    public void endConnection() {
        client.endConnection();
    }

    @Override
    public ReferrerDetails getReferrerDetails() throws RemoteException {
        com.android.installreferrer.api.ReferrerDetails details = client.getInstallReferrer();
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", details.getInstallReferrer());
        bundle.putLong("referrer_click_timestamp_seconds", details.getReferrerClickTimestampSeconds());
        bundle.putLong("install_begin_timestamp_seconds", details.getInstallBeginTimestampSeconds());
        return new ReferrerDetails(bundle);
    }
}
