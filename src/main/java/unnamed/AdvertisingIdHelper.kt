/*
 * Caches the device advertising ID in a process-wide field and checks whether Google Play services
 * report success.
 */
package unnamed

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object AdvertisingIdHelper {

    private var advertisingId: String? = null

    /**
     * Queries only while the cache is null or empty; a thrown lookup is ignored, so the result is
     * then an empty string, never null.
     */
    fun getAdvertisingId(context: Context): String {
        if (advertisingId.isNullOrEmpty()) {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                advertisingId = adInfo.id
            } catch (e: Exception) {
            }
        }
        return advertisingId ?: ""
    }

    fun isPlayServicesAvailable(context: Context): Boolean {
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        return code == ConnectionResult.SUCCESS
    }

}
