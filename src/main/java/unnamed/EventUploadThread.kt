/*
 * Background loop that, every five seconds until stopped, reads every stored event, parses each
 * row's JSON content into EventParams, uploads them as one batch and deletes those rows when the
 * upload reports success.
 */
package unnamed

import android.content.Context

class EventUploadThread(private val context: Context): StoppableTask() {
    override fun run() {
        // Resetting the flag lets the same task run again after an earlier stop.
        stopped = false

        while (!stopped) {

            val host = URLCenter.getHostLog()

            val logs = EventStore.getAllEvents()
            if (!CollectionUtils.isCollectionEmpty(logs)) {
                val data = EventBatch()

                for (log in logs) {
                    data.addEventParams(GsonHelper().fromJson(log.content, EventParams::class.java))
                }

                try {
                    val result = EventUploader(context).upload(data)
                    if (result) {
                        // Deletes exactly the rows read at the start of this pass, so events
                        // stored during the upload wait for the next pass.
                        EventStore.mDao.delete(*logs.toTypedArray())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            try {
                UploadLoopHelper.onLoopTick(context)
                Thread.sleep(5 * 1000)
            } catch (e: InterruptedException) {
                // An interrupt during the sleep is only logged; the loop ends only when stopped is
                // set.
                e.printStackTrace()
            }

        }
    }

}
