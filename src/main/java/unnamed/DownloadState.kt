/*
 * Lists the three download states: not downloaded, in progress and downloaded.
 */
package unnamed

enum class DownloadState {
    UNDOWNLOAD, DOWNLOADING, DOWNLOADED
}
