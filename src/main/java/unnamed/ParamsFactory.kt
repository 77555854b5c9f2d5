/*
 * Builds the two parameter sets attached to reported events. buildBaseParams gathers device, user,
 * locale, channel and app version fields from several helpers; buildSessionParams adds the current
 * session id and a millisecond timestamp, freshly read on each call.
 */
package unnamed

import android.content.Context

object ParamsFactory {

    fun buildBaseParams(context: Context): EventParams {
        val param = EventParams()
        //通用
        param.putString("gaid", SystemInfo.getDeviceId(context))
        // These keys are always present but always carried as empty strings.
        param.putString("uid", "")
        param.putString("utdid", AppInfoHelper.getUtdid(context))
        param.putString("test_area", "")
        param.putString("log_extra", "")
        param.putString("country", SystemInfo.getCountry(context))
        param.putString("channel", CommonHelper.getChannel(context))

        param.putString("is_login", "")
        param.putString("lang_menu", "")
        //版本信息
        param.putString("version_name", CommonHelper.getVersionName(context))
        // The version code goes in as a number, while the version name is a string.
        param.putNumber("version_code", CommonHelper.getVersionCode(context))

        return param
    }

    fun buildSessionParams(): EventParams {
        val param = EventParams()
        param.putString("session_id", SessionIdProvider.getSessionId())
        // Read at build time, so each call stamps the moment the event params are made.
        param.putNumber("ctime", System.currentTimeMillis())
        return param
    }
}
