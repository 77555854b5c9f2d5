/*
 * Holds a nullable TelephonyManager, looked up once from the application context when constructed.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager

class TelephonyHelper(private val context: Context) {
    internal var telephonyManager =
        context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

}
