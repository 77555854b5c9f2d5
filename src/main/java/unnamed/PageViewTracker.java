/*
 * Reports each activity view as event 10010. Resuming stamps the resume time and sends a pageView
 * event naming the activity class. Pausing sends usageTime, the time since that stamp. One
 * lastResumeTime is shared by all activities, and Android pauses the old activity before resuming
 * the next, so each pause reads its own activity's resume time.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

/**
 * 页面路径跟踪
 */
public final class PageViewTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Epoch milliseconds of the latest resume of any activity; the next pause reads it.
     */
    private long lastResumeTime;
    private long todayStartTime = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        lastResumeTime = System.currentTimeMillis();

        // The fully qualified class name identifies the page.
        String pageName = activity.getClass().getName();
        String action = "pageView";

        EventParams params = new EventParams();
        params.put("action", action);
        params.put("page", pageName);
        params.put("tab", null);
        // contentType and contentId are always 0 for these events.
        params.putNumber("contentType", 0);
        params.putNumber("contentId", 0);
        EventManager manager = EventManager.InstanceHolder.getInstance();
        DebugLog.debug(manager, "eventId : 10010 == " + params);
        EventManager.InstanceHolder.getInstance().reportEvent("10010", params);
        // Set to now when it has never been set or when DateUtils.isToday says the stored time is
        // not on today's date.
        if (todayStartTime == 0 || !DateUtils.isToday(todayStartTime)) {
            todayStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        long time = System.currentTimeMillis();
        // Example: resumed at 5,000 and paused at 8,000 gives 3,000; abs keeps the value
        // non-negative if the clock moved backwards.
        long usingTime = Math.abs(time - lastResumeTime);
        String pageName = activity.getClass().getName();
        String action = "usageTime";

        EventParams params = new EventParams();
        params.put("action", action);
        params.put("page", pageName);
        params.put("tab", null);
        params.putNumber("usageTime", usingTime);
        EventManager manager = EventManager.InstanceHolder.getInstance();
        DebugLog.debug(manager, "eventId : 10010 == " + params);
        EventManager.InstanceHolder.getInstance().reportEvent("10010", params);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
