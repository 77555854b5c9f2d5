/*
 * Builds an Intent for the activity class, puts each pair as an extra chosen by the value's
 * runtime type, and starts the activity. The reified start extension lets callers give the class
 * as a type argument.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/**
 * Starts an activity with the given extras (Anko's startActivity).
 */
object ActivityLauncher {
    @JvmStatic
    fun start(context: Context, activity: Class<out Activity>, vararg params: Pair<String, Any?>) {
        val intent = Intent(context, activity)
        for ((key, value) in params) {
            // Int, Long, Boolean and String are also Serializable, so they are matched first to
            // use their own putExtra overloads. A value of any other type throws before anything
            // starts.
            when (value) {
                // A null value still puts the key, as a null Serializable.
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Extra $key of type ${value.javaClass.name} can't go into an Intent")
            }
        }
        // A non-activity context has no task to start into, so NEW_TASK is added for it.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

inline fun <reified T : Activity> Context.start(vararg params: Pair<String, Any?>) =
    ActivityLauncher.start(this, T::class.java, *params)
