/*
 * Room entity for one sticker image within a pack. Equality and hashing cover all nine fields, and
 * the three nullable strings hash as 0 when null.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * id is generated by Room when inserted as 0. StickerManager2.addStickerPack overwrites owner and
 * ownerIdentifier before insertion, so caller-set values there are not kept.
 */
@Entity
class Sticker(
        @PrimaryKey(autoGenerate = true) @JvmField var id: Int,
        //代表贴纸的emoji
        @JvmField var emojis: String,
        //代表贴纸的资源文件名称
        @JvmField var fileName: String,
        // 贴纸所属的贴纸包id
        @JvmField var owner: Int,
        // 该贴纸属于的贴纸包的identifier
        @JvmField var ownerIdentifier: String,
        // 该贴纸的下载页面
        @JvmField var download: String?,
        // 排序位置
        @JvmField var position: Int,
        // 贴纸在远端的id
        @JvmField var remoteId: String?,
        // 文件的签名标识
        @JvmField var localFileSign: String?) : Serializable {

    /**
     * Kotlin's == handles the nullable fields, so two stickers that both lack a download link
     * still compare equal on that field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Sticker) return false

        if (id != other.id) return false
        if (emojis != other.emojis) return false
        if (fileName != other.fileName) return false
        if (owner != other.owner) return false
        if (ownerIdentifier != other.ownerIdentifier) return false
        if (download != other.download) return false
        if (position != other.position) return false
        if (remoteId != other.remoteId) return false
        if (localFileSign != other.localFileSign) return false

        return true
    }

    /**
     * The Int fields owner and position are added directly rather than hashed. For example, id 3
     * followed by emojis whose hash is 0 gives 31*3+0 = 93 after the second step.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + emojis.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + owner
        result = 31 * result + ownerIdentifier.hashCode()
        result = 31 * result + (download?.hashCode() ?: 0)
        result = 31 * result + position
        result = 31 * result + (remoteId?.hashCode() ?: 0)
        result = 31 * result + (localFileSign?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Sticker(id=$id, emojis=$emojis, fileName=$fileName, " +
                "owner=$owner, ownerIdentifier=$ownerIdentifier, download=$download, " +
                "position=$position, remoteId=$remoteId, localFileSign=$localFileSign)"
    }


}
