package unnamed;

import java.util.List;

/**
 * 重新保存上传失败的事件
 */
public final class EventUploadTask implements Runnable {

    final EventManager eventManager;
    final List events;

    public EventUploadTask(EventManager eventManager, List events) {
        this.eventManager = eventManager;
        this.events = events;
    }

    @Override
    public final void run() {
        // The list is raw, so any element that is not an EventDBEntity fails the cast with
        // ClassCastException.
        for (Object o : events) {
            EventStore.INSTANCE.addEvent((EventDBEntity) o);
        }
    }
}
