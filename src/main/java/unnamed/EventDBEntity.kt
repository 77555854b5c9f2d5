/*
 * Room row for one stored event, keyed by a string id, with content, a type and two nullable
 * integer extras.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class EventDBEntity (@PrimaryKey @JvmField var id: String, @JvmField var content: String?, @JvmField var type: Int, @JvmField var extraIntOne: Int?, @JvmField var extraIntTwo: Int?)
