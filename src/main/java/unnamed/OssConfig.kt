/*
 * Immutable holder of a context and four string settings, usable as a PackEvent.
 */
package unnamed

import android.content.Context

class OssConfig(val context: Context, val stsUrl: String, val endPoint: String, val bucketName: String, val downloadUrl: String) : PackEvent {
}
