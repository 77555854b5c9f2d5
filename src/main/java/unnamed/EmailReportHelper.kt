/*
 * Builds and sends two kinds of email through the email chooser helper: content reports and
 * general feedback. A report first logs an analytics event, then picks its recipient from the app
 * configuration, reloading it once if empty and falling back to a string resource.
 */
package unnamed

import android.content.Context
import android.text.TextUtils

object EmailReportHelper {

    fun sendReport(context: Context, contentId: Int, contentType: String) {
        val eventParams = EventParams()
        eventParams.put("action", "report")
        eventParams.put("contentType", contentType)
        eventParams.put("contentId", contentId)
        DebugLog.debug(EventManager.getInstance(), "eventId : 10042 == $eventParams")
        EventManager.getInstance().reportEvent("10042", eventParams)
        // Reload only when the configured address is missing; if it is still empty afterwards, the
        // resource address is used.
        if (TextUtils.isEmpty(AppConfig.reportEmail)) {
            AppConfig.loadConfig()
        }
        var toEmail = AppConfig.reportEmail
        if (TextUtils.isEmpty(toEmail)) {
            toEmail = context.getString(R.string.report_email_address)
        }
        val subject = context.getString(R.string.report_email_subject)
        val body = context.getString(R.string.report_email_content, contentType, contentId.toString())
        IntentHelper.sendEmail(context, toEmail!!, subject, body)
    }

    fun sendFeedback(context: Context) {
        val toEmail = context.getString(R.string.feedback_email_address)
        val subject = context.getString(R.string.feedback_email_subject)
        val body = context.getString(R.string.feedback_email_content)
        IntentHelper.sendEmail(context, toEmail, subject, body)
    }

}
