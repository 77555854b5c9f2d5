/*
 * Reads the current Wi-Fi connection's RSSI, in dBm, as a decimal string, or null when WifiManager
 * or its connection info is unavailable.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

object WifiInfoHelper
{
	fun getWifiRssi(context: Context): String?
	{
		val manager: WifiManager? =
			context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
		if (manager != null)
		{
			val info: WifiInfo? = manager.connectionInfo
			if (info != null)
			{
				return info.rssi.toString()
			}
		}
		return null
	}
}
