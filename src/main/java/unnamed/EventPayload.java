/*
 * Holds one event's parts and turns them into the stored text: toString writes the base parameters
 * plus event_id and, when present, event_info nested as parameters.
 */
package unnamed;

/**
 * 实际上报事件数据
 *
 */
public final class EventPayload {
    //基础公参
    public EventParams baseParams;
    //事件ID
    public String eventId;
    //事件体
    public EventParams eventInfo;

    public EventPayload(EventParams baseParams, String eventId, EventParams paramsInfo) {
        this.baseParams = baseParams;
        this.eventId = eventId;
        this.eventInfo = paramsInfo;
    }

    @Override
    public String toString() {
        // The keys are added to the value returned by copy() rather than to baseParams.
        EventParams clone = baseParams.copy();
        clone.put("event_id", eventId);
        // A null event body leaves event_info out entirely.
        if (eventInfo != null) {
            clone.putParams("event_info", eventInfo);
        }
        return clone.toString();
    }
}
