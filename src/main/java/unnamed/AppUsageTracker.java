/*
 * Measures how long the app stays in the foreground and reports it as event 10010. Resume and
 * pause keep activeCount as the number of resumed activities. The first resume with no open span
 * stamps appStartTime. A stop that finds the count back at zero with a span open reports the
 * elapsed milliseconds and closes the span. Device info is reported at both ends.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用使用时长跟踪
 */
public final class AppUsageTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Start of the current foreground span in epoch milliseconds; 0 means no span is open.
     */
    private long appStartTime;
    private int activeCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Switching from activity A to B runs A's pause (count 0), then B's resume (count 1, no
        // new stamp because a span is already open), then A's stop with count 1, so nothing is
        // reported.
        if (activeCount == 0 && appStartTime == 0) {
            appStartTime = System.currentTimeMillis();
            EventReporterKt.reportDeviceInfo(activity.getApplicationContext());
        }
        activeCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activeCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activeCount == 0 && appStartTime != 0) {
            long endTime = System.currentTimeMillis();
            // Example: resumed at 1,000,000 and last stop at 1,060,000 gives a usageTime of
            // 60,000.
            long usingTime = endTime - appStartTime;
            EventReporterKt.reportDeviceInfo(activity.getApplicationContext());
            EventParams params = new EventParams();
            params.put("action", "appUsageTime");
            params.putNumber("usageTime", usingTime);
            EventManager manager = EventManager.InstanceHolder.getInstance();
            DebugLog.debug(manager, "eventId : 10010 == " + params);
            EventManager.InstanceHolder.getInstance().reportEvent("10010", params);
            // Resetting to 0 lets the next resume open a new span.
            appStartTime = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
