package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class EventDBEntity (@PrimaryKey var id: String, var content: String?, var type: Int, var extraIntOne: Int?, var extraIntTwo: Int?)
