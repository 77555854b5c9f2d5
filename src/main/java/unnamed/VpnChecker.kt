/*
 * Reports a VPN when a network interface named exactly "tun0" or "ppp0" is up and has at least one
 * address. Other names such as "tun1" do not count, and any exception gives false.
 */
package unnamed

import java.net.NetworkInterface
import java.util.Collections
import java.util.Enumeration

object VpnChecker {

    fun isVpnConnected(): Boolean {
        try {
            val interfaces: Enumeration<NetworkInterface?>? =
                NetworkInterface.getNetworkInterfaces()
            // getNetworkInterfaces can return null when the device has no interfaces.
            if (interfaces!= null) {
                for (intf: NetworkInterface? in Collections.list<NetworkInterface?>(
                    interfaces
                )) {
                    if (intf != null) {
                        if (intf.isUp() && !intf.getInterfaceAddresses().isEmpty()) {
                            if (("tun0" == intf.getName()) || ("ppp0" == intf.getName())) {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return false
    }
}
