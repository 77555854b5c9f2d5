/*
 * Connection categories that NetworkHelper.getNetworkType assigns before mapping them to labels.
 */
package unnamed

object NetworkTypes
{
	enum class NetworkType
	{
		WIFI, NET_4G, NET_3G, NET_2G, OTHER, NONE
	}
}
