/*
 * Runs one OkDownload task per url and fans its events out to the callbacks registered for that
 * url. startDownload logs an analytics event, then joins a task it already tracks, reports an
 * already completed file at once, or builds and enqueues a new task. The new task's listener keeps
 * state in task tags (1 offset, 2 total length, 3 DownloadStatus, 4 retry count) and notifies
 * callbacks. Completion through notifyFinished, a warn or error after retries run out, and a
 * cancel each remove the task from taskMap and drop the url's callbacks after notifying them. Each
 * map is locked on itself; DownloadFileManager reaches both through getTask and listenerMap.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class DownloadTaskManager {
    /**
     * Callbacks per url, package-visible so DownloadFileManager can edit it; every access here
     * synchronizes on this map.
     */
    final Map<String, Set<DownloadCallback>> listenerMap = new HashMap<>();
    /**
     * Tasks in flight per url: an entry lives from just before enqueue until a terminal event,
     * which is how later calls for the same url find and join the running task.
     */
    private final Map<String, DownloadTask> taskMap = new HashMap<>();

    /**
     * Always returns true. eventModel must be non-null, since its page, tab, content type and id
     * feed event 10040 on every call, even when a task for the url is already running. A non-empty
     * path must name a file with a parent directory, because the status lookup below takes
     * getParentFile.
     */
    public final boolean startDownload(final View rootView, final String url, String path, final ReadyRequester readyRequester, DownloadCallback listener, final PageContentEvent eventModel) {
        ContentEvent contentEvent = eventModel;
        EventParams eventParams = new EventParams();
        eventParams.put("action", "download");
        eventParams.put("page", contentEvent.getPage());
        TabType tab = contentEvent.getTab();
        eventParams.put("tab", tab == null ? null : tab.name());
        // contentType is sent as a number and the rest as strings; a null tab is sent as null.
        eventParams.putNumber("contentType", Integer.valueOf(contentEvent.getContentType().getValue()));
        eventParams.put("contentId", contentEvent.getContentId());
        EventManager eventManager = EventManager.InstanceHolder.getInstance();
        DebugLog.debug(eventManager, "eventId : 10040 == ".concat(String.valueOf(eventParams)));
        EventManager.InstanceHolder.getInstance().reportEvent("10040", eventParams);
        DownloadTask downloadTask = this.taskMap.get(url);
        final File downloadFile = new File(path);
        // No tracked task: decide whether the file is already done before building one.
        if (downloadTask == null) {
            DownloadTask existingTask = getTask(url);
            DownloadStatus downloadStatus;
            // A tracked task that StatusUtil reports COMPLETED stays COMPLETED unless tag 3 marks
            // it PROCESSING. In every other case an empty path gives UNKNOWN, and a non-empty one
            // asks StatusUtil about the url in the file's directory under its name.
            if (existingTask != null && (downloadStatus = DownloadStatus.fromStatus(StatusUtil.getStatus(existingTask))) == DownloadStatus.COMPLETED) {
                // a finished download may still be post-processed before it counts as completed
                if (existingTask.getTag(3) == DownloadStatus.PROCESSING) {
                    downloadStatus = DownloadStatus.PROCESSING;
                }
            } else if (TextUtils.isEmpty(path)) {
                downloadStatus = DownloadStatus.UNKNOWN;
            } else {
                File file = new File(path);
                String absolutePath = file.getParentFile().getAbsolutePath();
                StatusUtil.Status status = StatusUtil.getStatus(url, absolutePath, file.getName());
                downloadStatus = DownloadStatus.fromStatus(status);
            }
            // Short-circuits only when the download is complete and the file is still on disk: the
            // new listener gets onCompleted right away along with the success snackbar, and no
            // task is built. PROCESSING or a deleted file falls through to a fresh download.
            if (downloadStatus == DownloadStatus.COMPLETED && downloadFile.exists()) {
                addListener(url, listener);
                notifyFinished(rootView, url, downloadFile.getAbsolutePath(), true);
                return true;
            }
            // Callbacks are delivered on the UI thread; the download uses five connections, runs
            // on any network, and reports progress at most every 300 ms.
            final DownloadTask newTask = new DownloadTask.Builder(url, downloadFile).setAutoCallbackToUIThread(true).setConnectionCount(5).setWifiRequired(false).setMinIntervalMillisCallbackProcess(300).build();
            // The task is tracked before enqueue, so a second startDownload for the url takes the
            // join branch instead of starting a duplicate.
            synchronized (this.taskMap) {
                this.taskMap.put(url, newTask);
            }
            addListener(url, listener);
            final DownloadListener3 downloadListener = new DownloadListener3() {
                // A warning is handled as a failure. Tag 4 counts retries and is shared with error
                // and retry, so together they re-enqueue at most three times. With tag 4 null the
                // count becomes 1 and the task is enqueued again 100 ms later on the main thread;
                // once the count reaches 3, the next call gives up.
                @Override
                public final void warn(DownloadTask task) {
                    int retryCount;
                    if (task.getTag(4) == null) {
                        retryCount = 0;
                    } else {
                        retryCount = (Integer) task.getTag(4);
                    }
                    if (retryCount < 3) {
                        retryCount++;
                        task.addTag(4, retryCount);
                        final DownloadTask downloadTask = task;
                        final DownloadListener3 currentListener = this;
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public final void run() {
                                downloadTask.enqueue(currentListener);
                            }
                        }, 100, TimeUnit.MILLISECONDS);
                        return;
                    }
                    // Giving up: mark the task idle and stop tracking it so a later startDownload
                    // can build a new one, show the failure snackbar, then send onError to each
                    // callback and drop the url's set.
                    task.addTag(3, DownloadStatus.IDLE);
                    DownloadTaskManager.this.removeTask(url);
                    String string = rootView.getContext().getString(R.string.download_request_fail);
                    SnackbarKt.showSnackbar(rootView, string);
                    synchronized (DownloadTaskManager.this.listenerMap) {
                        Set<DownloadCallback> callbackSet = DownloadTaskManager.this.listenerMap.get(url);
                        if (!CollectionUtils.isCollectionEmpty(callbackSet)) {
                            for (DownloadCallback downloadCallback : callbackSet) {
                                downloadCallback.onError(url, downloadFile.getAbsolutePath());
                            }
                            DownloadTaskManager.this.listenerMap.remove(url);
                        }
                    }
                }

                // Same retry budget and give-up path as warn, sharing tag 4; the exception itself
                // is not passed on to callbacks.
                @Override
                public final void error(DownloadTask task, Exception e) {
                    int retryCount;
                    if (task.getTag(4) == null) {
                        retryCount = 0;
                    } else {
                        retryCount = (Integer) task.getTag(4);
                    }
                    if (retryCount < 3) {
                        retryCount++;
                        task.addTag(4, retryCount);
                        final DownloadTask downloadTask = task;
                        final DownloadListener3 currentListener = this;
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public final void run() {
                                downloadTask.enqueue(currentListener);
                            }
                        }, 100, TimeUnit.MILLISECONDS);
                        return;
                    }
                    task.addTag(3, DownloadStatus.IDLE);
                    DownloadTaskManager.this.removeTask(url);
                    String string = rootView.getContext().getString(R.string.download_request_fail);
                    SnackbarKt.showSnackbar(rootView, string);
                    synchronized (DownloadTaskManager.this.listenerMap) {
                        Set<DownloadCallback> callbackSet = DownloadTaskManager.this.listenerMap.get(url);
                        if (!CollectionUtils.isCollectionEmpty(callbackSet)) {
                            for (DownloadCallback downloadCallback : callbackSet) {
                                downloadCallback.onError(url, downloadFile.getAbsolutePath());
                            }
                            DownloadTaskManager.this.listenerMap.remove(url);
                        }
                    }
                }

                // A cancel is never retried; it shows the same failure snackbar as a failed
                // download and tells each callback onCanceled before dropping them.
                @Override
                public final void canceled(DownloadTask task) {
                    task.addTag(3, DownloadStatus.IDLE);
                    DownloadTaskManager.this.removeTask(url);
                    String string = rootView.getContext().getString(R.string.download_request_fail);
                    SnackbarKt.showSnackbar(rootView, string);
                    synchronized (DownloadTaskManager.this.listenerMap) {
                        Set<DownloadCallback> callbackSet = DownloadTaskManager.this.listenerMap.get(url);
                        if (!CollectionUtils.isCollectionEmpty(callbackSet)) {
                            for (DownloadCallback downloadCallback : callbackSet) {
                                downloadCallback.onCanceled(url, downloadFile.getAbsolutePath());
                            }
                            DownloadTaskManager.this.listenerMap.remove(url);
                        }
                    }
                }

                // Logs event 10040 with action downloadOver, then holds the task in PROCESSING
                // while the ReadyRequester runs, so startDownload does not yet report the file as
                // complete. Copying the total length into the offset tag makes a listener that
                // joins now replay full progress, for example 1048576 of 1048576.
                @Override
                public final void completed(final DownloadTask task) {
                    ContentEvent contentEvent = eventModel;
                    EventParams eventParams = new EventParams();
                    eventParams.put("action", "downloadOver");
                    eventParams.put("page", contentEvent.getPage());
                    TabType tab = contentEvent.getTab();
                    eventParams.put("tab", tab == null ? null : tab.name());
                    eventParams.putNumber("contentType", Integer.valueOf(contentEvent.getContentType().getValue()));
                    eventParams.put("contentId", contentEvent.getContentId());
                    EventManager eventManager = EventManager.InstanceHolder.getInstance();
                    DebugLog.debug(eventManager, "eventId : 10040 == ".concat(String.valueOf(eventParams)));
                    EventManager.InstanceHolder.getInstance().reportEvent("10040", eventParams);
                    task.addTag(3, DownloadStatus.PROCESSING);
                    if (task.getTag(2) != null) {
                        task.addTag(1, task.getTag(2));
                    }
                    // The requester is called off the UI thread. The task only becomes COMPLETED,
                    // and callbacks only get onCompleted, after onReady, 100 ms later on the main
                    // thread. A requester that never calls onReady leaves the task tracked in
                    // PROCESSING.
                    Schedulers.newThread().scheduleDirect(new Runnable() {
                        @Override
                        public final void run() {
                            if (readyRequester != null) {
                                readyRequester.requestReady(new ReadyCallback<String>() {
                                    @Override
                                    public final void onReady() {
                                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                            @Override
                                            public final void run() {
                                                task.addTag(3, DownloadStatus.COMPLETED);
                                                notifyFinished(rootView, url, downloadFile.getAbsolutePath(), true);
                                            }
                                        }, 100, TimeUnit.MILLISECONDS);
                                    }
                                });
                            } else {
                                // With no requester, completion is scheduled directly with the
                                // same 100 ms delay.
                                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                    @Override
                                    public final void run() {
                                        task.addTag(3, DownloadStatus.COMPLETED);
                                        notifyFinished(rootView, url, downloadFile.getAbsolutePath(), true);
                                    }
                                }, 100, TimeUnit.MILLISECONDS);
                            }
                        }
                    });
                }

                // Marks the task PENDING and sends onStarted to every callback registered at this
                // moment.
                @Override
                public final void started(DownloadTask task) {
                    task.addTag(3, DownloadStatus.PENDING);
                    String taskUrl = url;
                    String path = downloadFile.getAbsolutePath();
                    synchronized (DownloadTaskManager.this.listenerMap) {
                        Set<DownloadCallback> callbackSet = DownloadTaskManager.this.listenerMap.get(taskUrl);
                        if (!CollectionUtils.isCollectionEmpty(callbackSet)) {
                            for (DownloadCallback downloadCallback : callbackSet) {
                                downloadCallback.onStarted(taskUrl, path);
                            }
                        }
                    }
                }

                // OkDownload's own resume retry: after 100 ms on the main thread the task is
                // re-enqueued while tag 4 is below 3. Past that nothing is done here, and any
                // final outcome comes from the other callbacks.
                @Override
                public final void retry(final DownloadTask task, ResumeFailedCause cause) {
                    final DownloadListener3 currentListener = this;
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public final void run() {
                            int retryCount;
                            if (task.getTag(4) == null) {
                                retryCount = 0;
                            } else {
                                retryCount = (Integer) task.getTag(4);
                            }
                            if (retryCount < 3) {
                                retryCount++;
                                task.addTag(4, retryCount);
                                task.enqueue(currentListener);
                            }
                        }
                    }, 100, TimeUnit.MILLISECONDS);
                }

                // connected and progress both store the offset and total length in tags 1 and 2,
                // which DownloadFileManager.addListener replays to late listeners, and forward
                // them as onProgress.
                @Override
                public final void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                    task.addTag(3, DownloadStatus.RUNNING);
                    task.addTag(1, currentOffset);
                    task.addTag(2, totalLength);
                    synchronized (DownloadTaskManager.this.listenerMap) {
                        Set<DownloadCallback> callbackSet = DownloadTaskManager.this.listenerMap.get(url);
                        if (!CollectionUtils.isCollectionEmpty(callbackSet)) {
                            for (DownloadCallback downloadCallback : callbackSet) {
                                downloadCallback.onProgress(url, downloadFile.getAbsolutePath(), currentOffset, totalLength);
                            }
                        }
                    }
                }

                // Arrives at most every 300 ms, as set on the builder, and keeps the same
                // bookkeeping as connected.
                @Override
                public final void progress(DownloadTask task, long currentOffset, long totalLength) {
                    task.addTag(3, DownloadStatus.RUNNING);
                    task.addTag(1, currentOffset);
                    task.addTag(2, totalLength);
                    synchronized (DownloadTaskManager.this.listenerMap) {
                        Set<DownloadCallback> callbackSet = DownloadTaskManager.this.listenerMap.get(url);
                        if (!CollectionUtils.isCollectionEmpty(callbackSet)) {
                            for (DownloadCallback downloadCallback : callbackSet) {
                                downloadCallback.onProgress(url, downloadFile.getAbsolutePath(), currentOffset, totalLength);
                            }
                        }
                    }
                }
            };
            newTask.enqueue(downloadListener);
        } else {
            // A task for the url is already tracked: the caller only joins it and hears events
            // from the next one on, with no replay of past progress.
            addListener(url, listener);
        }
        return true;
    }

    /**
     * Stops tracking the task first, so the next startDownload for the url checks the file anew.
     * With isCompleted the success snackbar is shown; then each callback gets onCompleted and the
     * url's set is dropped, so listeners must register again for a later download.
     */
    final void notifyFinished(View rootView, String url, String path, boolean isCompleted) {
        removeTask(url);
        if (isCompleted) {
            String string = rootView.getContext().getString(R.string.download_request_success);
            SnackbarKt.showSnackbar(rootView, string);
        }
        synchronized (this.listenerMap) {
            Set<DownloadCallback> callbackSet = this.listenerMap.get(url);
            if (!CollectionUtils.isCollectionEmpty(callbackSet)) {
                for (DownloadCallback downloadCallback : callbackSet) {
                    downloadCallback.onCompleted(url, path);
                }
                this.listenerMap.remove(url);
            }
        }
    }

    /**
     * Ignores an empty url. Callbacks live in a HashSet, so registering the same object twice
     * keeps one entry, which is called once per event.
     */
    private void addListener(String url, DownloadCallback listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (this.listenerMap) {
            Set<DownloadCallback> callbackSet = this.listenerMap.get(url);
            if (callbackSet == null) {
                callbackSet = new HashSet<>();
            }
            callbackSet.add(listener);
            this.listenerMap.put(url, callbackSet);
        }
    }

    /**
     * Both accessors lock taskMap, which the task callbacks also change through removeTask.
     */
    final DownloadTask getTask(String url) {
        synchronized (this.taskMap) {
            return this.taskMap.get(url);
        }
    }

    final void removeTask(String url) {
        synchronized (this.taskMap) {
            this.taskMap.remove(url);
        }
    }

    /**
     * Per-url download events: onStarted and onProgress may repeat, while onCompleted, onError or
     * onCanceled ends the sequence and is followed by removal of the url's callbacks. Each gets
     * the url and the absolute target path.
     */
    public interface DownloadCallback {
        void onStarted(String url, String path);

        void onProgress(String url, String path, long offset, long totalLength);

        void onCompleted(String url, String path);

        void onError(String url, String path);

        void onCanceled(String url, String path);
    }
}
