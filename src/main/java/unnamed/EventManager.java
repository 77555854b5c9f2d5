/*
 * Singleton that accepts custom events and starts their background upload. init must be called
 * before reportEvent, because singleExecutor is only created there. init's setup and every
 * reportEvent task run on that one thread in submission order, so the store is initialised before
 * any event is written. The setup then starts the upload workers on a separate five-thread pool.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义事件上报管理
 *
 */
public final class EventManager {

    public ExecutorService singleExecutor;
    ExecutorService mExecutorService;
    Context mContext;
    EventUploadLoop uploadWorker;
    EventUploadThread flushWorker;

    private EventManager() {

    }

    /**
     * Returns the same instance as InstanceHolder.getInstance.
     */
    public static EventManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void init(Context context) {
        // Keeps the application context, which lives as long as the process, instead of the
        // caller's context.
        mContext = context.getApplicationContext();

        //单线程池用来处理上报事件的操作(添加数据到数据库等)
        singleExecutor = Executors.newSingleThreadExecutor();
        singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs before any reportEvent task submitted after init, because a single-thread
                // executor runs tasks one at a time in order.
                EventStore.INSTANCE.init(mContext);
                //创建线程池
                mExecutorService = Executors.newFixedThreadPool(5);
                //启动批量上传线程
                uploadWorker = new EventUploadLoop(mContext);
                // Two long-running workers take two of the pool's five threads.
                mExecutorService.submit(uploadWorker);
                flushWorker = new EventUploadThread(mContext);
                mExecutorService.submit(flushWorker);
            }
        });
    }

    public final void reportEvent(final String eventId, final EventParams eventInfo) {
        singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Session parameters are built when the task runs, not when reportEvent is called.
                EventParams baseParams = ParamsFactory.INSTANCE.buildSessionParams();
                EventPayload payload = new EventPayload(baseParams, eventId, eventInfo);
                // Stored with type 2, priority 0 and server 0, the values
                // EventLogDaoImpl.getAllEvents selects on; the device id fills the id column.
                EventStore.INSTANCE.addEvent(new EventDBEntity(CommonHelper.getDeviceId(), payload.toString(), 2, 0, 0));
            }
        });
    }

    public static final class InstanceHolder {
        /**
         * Created eagerly when InstanceHolder is first loaded; JVM class initialisation guarantees
         * a single instance even if the first calls are concurrent.
         */
        private static EventManager instance = new EventManager();

        public static EventManager getInstance() {
            return instance;
        }
    }
}
