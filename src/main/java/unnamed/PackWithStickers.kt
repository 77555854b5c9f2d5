/*
 * Room result pairing an embedded PackInfo with the Sticker rows whose owner column equals the
 * pack's identifier column. The DAO loads it only in queries marked @Transaction.
 */
package unnamed

import androidx.room.Embedded
import androidx.room.Relation
import java.io.Serializable

class PackWithStickers(
        @Embedded @JvmField var packInfo: PackInfo? = null,
        // 类似外键关联
        @Relation(parentColumn = "identifier", entityColumn = "owner")
        var list: List<Sticker> = ArrayList<Sticker>()) : Serializable {

}
