/*
 * Checks network connectivity through ConnectivityManager; the helpers return false or null
 * instead of throwing when no service or no active network is found. NetworkType holds six
 * numbered constants.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public final class NetworkUtil {
    //判断当前网络是否已连接
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (activeNetworkInfo == null) {
            return false;
        }
        // Only State.CONNECTED counts, so a network that is still connecting gives false.
        return (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    //获取当前活动网络信息
    static NetworkInfo getActiveNetworkInfo(Context context) {
        // Requires the ACCESS_NETWORK_STATE permission; getActiveNetworkInfo returns null when no
        // network is active.
        ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager == null ? null : connectivityManager
                .getActiveNetworkInfo();
    }

    /**
     * Six integer constants numbered 1 to 6; allKinds lists them in that order.
     */
    public static final class NetworkType {
        public static final int KIND_1 = 1;
        public static final int KIND_2 = 2;
        public static final int KIND_3 = 3;
        public static final int KIND_4 = 4;
        public static final int KIND_5 = 5;
        public static final int KIND_6 = 6;

        private static final int[] allKinds = new int[]{KIND_1, KIND_2, KIND_3, KIND_4, KIND_5, KIND_6};

    }
}
