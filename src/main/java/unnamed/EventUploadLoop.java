/*
 * Background loop that every 15 seconds takes pending events from the store, parses each stored
 * JSON text back into EventParams, and uploads them as one batch. When the upload reports failure,
 * the same events are handed to EventManager's single-thread executor to be written back to the
 * store.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * 自定义事件批量上传
 */
public final class EventUploadLoop extends StoppableTask {

    private Context mContext;

    public EventUploadLoop(Context context) {
        mContext = context;
    }

    @Override
    public final void run() {
        // Reset on entry, so a loop that was stopped runs again if run is called again.
        stopped = false;
        while (!stopped) {
            List<EventDBEntity> events = EventStore.INSTANCE.getPendingEvents();

            if (!CollectionUtils.isCollectionEmpty(events)) {
                EventBatch batch = new EventBatch();
                for (EventDBEntity event : events) {
                    String data = event.content;
                    // content holds the text that EventPayload.toString produced when the event
                    // was stored; a new GsonHelper is made for each event.
                    EventParams params = new GsonHelper().fromJson(data, EventParams.class);
                    batch.add(params);
                }
                try {
                    boolean success = new EventUploader(mContext).upload(batch);
                    if (!success) {
                        EventManager manager = EventManager.InstanceHolder.getInstance();
                        if (!CollectionUtils.isCollectionEmpty(events)) {
                            // Re-adding runs on the same thread that handles reportEvent, so it is
                            // ordered with newly reported events.
                            manager.singleExecutor.submit(new EventUploadTask(manager, events));
                        }
                    }

                } catch (Exception e) {
                    // An exception from upload is printed and the loop goes on to the sleep.
                    e.printStackTrace();
                }
            }

            try {
                // 15,000 ms pass between runs, whether or not anything was sent.
                Thread.sleep(1000 * 15);
            } catch (InterruptedException e) {
                // An interrupt does not end the loop; only the stopped flag does.
                e.printStackTrace();
            }
        }
    }
}
