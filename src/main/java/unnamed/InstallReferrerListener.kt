/*
 * Receives the install referrer connection callbacks and turns each outcome into exactly one call
 * to InstallReferrerTracker.report. A dropped connection reports the tracker's disconnected code
 * with no details. A finished setup maps its response code to a report code. Only an OK response
 * reads the referrer details and sets the tracker's key flag in appPreferences.
 */
package unnamed

import unnamed.InstallReferrerClient
import unnamed.InstallReferrerStateListener

class InstallReferrerListener(private val tracker: InstallReferrerTracker, private val referrerClient: InstallReferrerClient) : InstallReferrerStateListener {

    override fun onInstallReferrerServiceDisconnected() {
        DebugLog.error(this, "InstallReferrer连接失败")
        InstallReferrerTracker.report(tracker, tracker.disconnectedCode, null, null, null)
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        DebugLog.error(this, "InstallReferrer链接成功")
        // Starts at 1, which is what SERVICE_UNAVAILABLE reports, since that branch leaves it
        // unchanged.
        var code = 1
        var install: String? = null
        var click: Long? = null
        var begin: Long? = null
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                code = 0
                val response = referrerClient.getReferrerDetails()
                install = response.getInstallReferrer()
                click = response.getReferrerClickTimestampSeconds()
                begin = response.getInstallBeginTimestampSeconds()
                appPreferences.edit().putBoolean(tracker.key, true).apply()
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                code = 2
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> {
                // Both a disconnect during setup and any unlisted response report unknownCode,
                // which is -2.
                code = tracker.unknownCode
            }
            else -> {
                code = tracker.unknownCode
            }
        }
        InstallReferrerTracker.report(tracker, code, install, click, begin)
    }
}
