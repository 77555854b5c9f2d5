/*
 * Abstract install-referrer client whose static builder checks the Context and creates an
 * InstallReferrerClientImpl. Subclasses start a connection with a state listener, report
 * readiness, return ReferrerDetails and end the connection. InstallReferrerResponse holds integer
 * result codes, of the type the listener's setup callback receives.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public abstract class InstallReferrerClient {

    /**
     * Returns Builder instance.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract boolean isReady();

    public abstract void endConnection();

    public abstract ReferrerDetails getReferrerDetails() throws RemoteException;

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder {
        private final Context mContext;

        private Builder(Context context) {
            this.mContext = context;
        }

        public InstallReferrerClient build() {
            // A null Context is rejected when build is called, not when the builder is made.
            if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new InstallReferrerClientImpl(mContext);
        }
    }

}
