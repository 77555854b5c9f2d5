/*
 * Singleton front end over one DownloadTaskManager for video downloads: it maps each url to a
 * local file, starts the download with a readiness step that finishes at once, and lets callers
 * attach, detach or cancel by url. The target file uses the name OkDownload's breakpoint store
 * recorded for the url, or else a name built from the url and a video extension. Listener changes
 * lock the manager's listenerMap, the same map the download callbacks walk. addListener only takes
 * effect while the manager tracks a task for the url.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class DownloadFileManager {
    private final DownloadTaskManager downloader;

    private DownloadFileManager() {
        downloader = new DownloadTaskManager();
    }

    public static DownloadFileManager getInstance() {
        return Companion.getINSTANCE();
    }

    /**
     * Always returns true. A null file from getFile becomes an empty path, which startDownload
     * treats as status UNKNOWN. The ReadyRequester calls onReady straight away, so a finished
     * download is marked completed after only the manager's 100 ms main-thread delay.
     */
    public boolean download(View rootView, String url, DownloadTaskManager.DownloadCallback listener, PageContentEvent eventModel) {
        String path;
        File file = getFile(url);
        if (file == null) {
            path = "";
        } else {
            path = file.getAbsolutePath();
        }
        downloader.startDownload(rootView, url, path, new ReadyRequester() {
            @Override
            public void requestReady(ReadyCallback<String> callback) {
                callback.onReady();
            }
        }, listener, eventModel);
        return true;
    }

    /**
     * Joins a running download: nothing is registered when the url is empty or no task is tracked
     * for it. When the task has already reported progress (tag 1 holds the offset, tag 2 the total
     * length), the listener gets that progress at once, inside the lock, before the next live
     * update.
     */
    public void addListener(String url, DownloadTaskManager.DownloadCallback listener) {
        File file = getFile(url);
        String path;
        if (file == null) {
            path = "";
        } else {
            path = file.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(url)) {
            DownloadTask task = downloader.getTask(url);
            if (task != null) {
                synchronized (downloader.listenerMap) {
                    Set<DownloadTaskManager.DownloadCallback> callbackSet = downloader.listenerMap.get(url);
                    if (callbackSet == null) {
                        callbackSet = new HashSet<>();
                    }
                    callbackSet.add(listener);
                    // report the progress already known for a running task
                    if (task.getTag(1) != null && task.getTag(2) != null) {
                        listener.onProgress(url, path, (Long) task.getTag(1), (Long) task.getTag(2));
                    }
                    downloader.listenerMap.put(url, callbackSet);
                }
            }
        }
    }

    /**
     * The set is edited in place under the listenerMap lock; a url with no set is left untouched.
     */
    public void removeListener(String url, DownloadTaskManager.DownloadCallback listener) {
        if (!TextUtils.isEmpty(url)) {
            synchronized (downloader.listenerMap) {
                Set<DownloadTaskManager.DownloadCallback> callbackSet = downloader.listenerMap.get(url);
                if (callbackSet == null) {
                    return;
                }
                callbackSet.remove(listener);
                downloader.listenerMap.put(url, callbackSet);
            }
        }
    }

    /**
     * Cancels only a task the manager tracks; that task's canceled callback then shows the failure
     * snackbar, reports onCanceled to every registered listener and drops them.
     */
    public void cancelDownload(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url)) {
                DownloadTask task = downloader.getTask(url);
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * Prefers the file name the breakpoint store saved for this url from an earlier response, so a
     * repeated download lands on the same file; otherwise builds one. Either name is placed by
     * PathManager.getVideoFile.
     */
    private static File getFile(String url) {
        String filename = OkDownload.with().breakpointStore().getResponseFilename(url);
        if (!TextUtils.isEmpty(filename)) {
            return PathManager.INSTANCE.getVideoFile(filename);
        }
        return PathManager.INSTANCE.getVideoFile(buildFileName(url));
    }

    /**
     * A name from StatusUtils wins. Otherwise the name is the app name, the Md5Util.md5 of the url
     * and the extension, so the same url always maps to the same file; if that throws, a generated
     * name with the same extension is used.
     */
    private static String buildFileName(String url) {
        String name = StatusUtils.INSTANCE.getFileName(url);
        if (!TextUtils.isEmpty(name)) return name;
        String ext = getFileExtension(url);
        try {
            return PathManager.INSTANCE.getAppName() + Md5Util.md5(url) + ext;
        } catch (Exception e) {
            return CommonHelper.generateFileName() + ext;
        }
    }

    /**
     * Keeps only known video extensions, lower-cased, from the last path segment, falling back to
     * .mp4. For example .../clip.MKV gives .mkv, .../clip.flv gives .mp4, and .../clip.mp4?x=1
     * gives .mp4 because the query stays in the candidate and matches no case. A dot at index 0,
     * or no dot at all, also gives .mp4.
     */
    private static String getFileExtension(String fileUrl) {
        String result = ".mp4";
        try {
            String[] parts = fileUrl.split("/");
            String lastPart = parts[parts.length - 1];
            int index = lastPart.lastIndexOf(".");
            if (index > 0) {
                String extension = lastPart.substring(index, lastPart.length());
                if (TextUtils.isEmpty(extension)) extension = ".mp4";
                else extension = extension.toLowerCase();
                switch (extension) {
                    case ".m4v":
                    case ".3gp":
                    case ".3g2":
                    case ".3gpp2":
                    case ".mkv":
                    case ".webm":
                    case ".ts":
                    case ".avi":
                    case ".3gpp":
                    case ".mov":
                    case ".mpeg":
                    case ".mpg":
                    case ".mp4":
                        return extension;
                    default:
                        return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the single instance, created eagerly when Companion is first loaded; the private
     * constructor keeps other code from making more.
     */
    public static final class Companion {
        private static DownloadFileManager INSTANCE = new DownloadFileManager();

        public static DownloadFileManager getINSTANCE() {
            return INSTANCE;
        }
    }
}
