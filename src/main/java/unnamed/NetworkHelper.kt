/*
 * Collects connectivity and SIM facts for reporting. getNetworkType sorts the active network into
 * a NetworkTypes.NetworkType and then turns that into a short label. The other methods read
 * TelephonyManager fields directly or forward to CommonHelper, WifiInfoHelper, VpnChecker and
 * AppChecker, and each version getter passes one fixed package name.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import unnamed.NetworkTypes.NetworkType

object NetworkHelper {
    fun getChannel(context: Context): String {
        return CommonHelper.getChannel(context)
    }

    fun getNetworkType(context: Context): String {
        // NONE stays only when there is no active network or it is not available.
        var networkType: NetworkType = NetworkTypes.NetworkType.NONE
        val manager: ConnectivityManager? =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo: NetworkInfo? = manager?.activeNetworkInfo
        if ((networkInfo != null) && networkInfo.isAvailable) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                networkType = NetworkTypes.NetworkType.WIFI
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // Mobile connections are graded by their TelephonyManager subtype code: the first
                // group maps to 2G, the second to 3G, and LTE or IWLAN to 4G.
                when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM ->
                        networkType = NetworkTypes.NetworkType.NET_2G

                    TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_TD_SCDMA, TelephonyManager.NETWORK_TYPE_HSPAP ->
                        networkType = NetworkTypes.NetworkType.NET_3G

                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> networkType =
                        NetworkTypes.NetworkType.NET_4G

                    else -> {
                        // Unlisted subtype codes fall back to an exact, case-sensitive match on
                        // the subtype name; a null name matches nothing and ends as OTHER.
                        val subtypeName: String? = networkInfo.subtypeName
                        if (subtypeName.equals("TD-SCDMA", ignoreCase = false) || subtypeName.equals(
                                "WCDMA", ignoreCase = false
                            ) || subtypeName.equals("CDMA2000", ignoreCase = false)
                        ) {
                            networkType = NetworkTypes.NetworkType.NET_3G
                        } else {
                            networkType = NetworkTypes.NetworkType.OTHER
                        }
                    }
                }
            } else {
                // Any active connection that is neither Wi-Fi nor mobile, such as Ethernet, is
                // OTHER.
                networkType = NetworkTypes.NetworkType.OTHER
            }
        }
        val netType: String?
        when (networkType) {
            NetworkTypes.NetworkType.WIFI -> netType = "WIFI"
            NetworkTypes.NetworkType.NET_4G -> netType = "4G"
            NetworkTypes.NetworkType.NET_3G -> netType = "3G"
            NetworkTypes.NetworkType.NET_2G -> netType = "2G"
            else -> netType = "unknown"
        }

        return netType
    }

    fun getWifiSignalStrength(context: Context): String? {
        return WifiInfoHelper.getWifiRssi(context)
    }

    fun hasVpn(): Boolean {
        return VpnChecker.isVpnConnected()
    }

    fun isRoaming(context: Context): Boolean {
        val telephonyManager: TelephonyManager? =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return (if ((telephonyManager != null)) telephonyManager.isNetworkRoaming else false)!!
    }

    fun hasSimCard(context: Context): Boolean {
        // Without a TelephonyManager the state defaults to -1, which matches neither case below,
        // so the method then reports true.
        val simState: Int =
            TelephonyHelper(context).telephonyManager?.simState ?: -1
        var result: Boolean = true
        // Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN give false; every other state, including
        // locked or not-ready ones, counts as a SIM being present.
        when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> result = false
            TelephonyManager.SIM_STATE_UNKNOWN -> result = false
            else -> {}
        }
        return result
    }

    fun getIsp(context: Context): String {
        return CommonHelper.getIsp(context)
    }

    fun getSimOperator(context: Context): String? {
        val telephonyManager: TelephonyManager? =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.simOperator
    }

    fun getSimCountryIso(context: Context): String? {
        val telephonyManager: TelephonyManager? =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.simCountryIso
    }

    fun getGmsVersion(context: Context): String? {
        // Each version getter returns null when the package is not installed or its info cannot be
        // read.
        return AppChecker.getAppVersionName(context, "com.google.android.gms")
    }

    fun getFacebookVersion(context: Context): String? {
        return AppChecker.getAppVersionName(context, "com.facebook.katana")
    }

    fun getPlayStoreVersion(context: Context): String? {
        return AppChecker.getAppVersionName(context, "com.android.vending")
    }

    fun getWhatsAppVersion(context: Context): String? {
        return AppChecker.getAppVersionName(context, "com.whatsapp")
    }
}
