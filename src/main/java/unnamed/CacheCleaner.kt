/*
 * Removes zero-length entries from the pictures and movies directories off the calling thread.
 * check hands one cleanup task to a new RxJava thread and returns at once.
 */
package unnamed

import io.reactivex.schedulers.Schedulers

object CacheCleaner {

    fun check() {
        Schedulers.newThread().scheduleDirect(EmptyFileCleanupTask)
    }

    // Deletes empty files from the pictures and movies directories
    private object EmptyFileCleanupTask : Runnable {
        override fun run() {
            val picturesDir = PathManager.getPicturesDir()
            val moviesDir = PathManager.getMoviesDir()
            // Only the top level is scanned. A null listing, such as for a missing directory,
            // skips that directory.
            picturesDir?.listFiles()?.forEach {
                if (it.length() <= 0) {
                    it.delete()
                }
            }
            moviesDir?.listFiles()?.forEach {
                if (it.length() <= 0) {
                    it.delete()
                }
            }
        }
    }
}
