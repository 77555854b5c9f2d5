/*
 * Hands out a random UUID session id held in static fields, replacing it when none exists or when
 * more than 30 minutes have passed since it was created.
 */
package unnamed;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 每次启动产生新的sessionId
 */
public final class SessionIdProvider {

    private static String sessionId = "";
    private static long sessionStartTime = 0;

    /**
     * 获取sessionId，距产生时间超过30分钟就重新产生一个
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId) || sessionStartTime == 0) {
            renewSessionId();
        } else {
            //超过会话间隔时间，产生新sessionId
            if (System.currentTimeMillis() - sessionStartTime > 1800000) {
                // 1,800,000 ms is measured from creation, not from the last call: an id made at
                // t=0 is still returned at t=1,800,000 and replaced at t=1,800,001, because only
                // renewSessionId moves the start time.
                renewSessionId();
            }
        }
        return sessionId;
    }

    private static void renewSessionId() {
        sessionId = UUID.randomUUID().toString();
        sessionStartTime = System.currentTimeMillis();
    }
}
