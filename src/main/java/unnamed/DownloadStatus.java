/*
 * Mirrors OkDownload's task status; fromStatus never yields PROCESSING, which DownloadTaskManager
 * sets only on a finished task awaiting readiness.
 */
package unnamed;

import com.liulishuo.okdownload.StatusUtil;

public enum DownloadStatus {
    IDLE, PENDING, RUNNING, UNKNOWN,PROCESSING,COMPLETED;

    public static DownloadStatus fromStatus(StatusUtil.Status status){
        switch (status){
            case RUNNING:
                return RUNNING;
            case IDLE:
                return IDLE;
            case PENDING:
                return PENDING;
            case COMPLETED:
                return COMPLETED;
            case UNKNOWN:
                return UNKNOWN;
            default:
                return UNKNOWN;
        }
    }
}
