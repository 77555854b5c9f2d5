/*
 * Room data-access contract for packs and stickers. Plain queries return snapshots, while LiveData
 * queries re-emit whenever their tables change. Inserts skip rows that conflict on the key.
 * Queries returning PackWithStickers run in a transaction, so each pack row and its related
 * stickers are read together.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface StickerDao {

    @Query("select DISTINCT packInfo.pid from PackInfo packInfo")
    fun getPackIds(): List<Int>

    /**
     * Same SQL as getAllPackWithStickers. Both return packs in database order, unlike
     * getLivePackWithStickers, which sorts by createTimestamp newest first.
     */
    @Transaction
    @Query("select * from PackInfo packInfoPackWithStickers")
    fun getPackWithStickersList(): List<PackWithStickers>

    @Transaction
    @Query("select * from PackInfo packInfoPackWithStickers")
    fun getAllPackWithStickers(): List<PackWithStickers>

    @Query("select * from PackInfo packInfoPackWithStickers order by createTimestamp DESC")
    fun getLivePackInfos(): LiveData<List<PackInfo>>

    @Query("select * from Sticker sticker")
    fun getLiveStickers(): LiveData<List<Sticker>>

    @Transaction
    @Query("select * from PackInfo packInfoPackWithStickers order by packInfoPackWithStickers.createTimestamp DESC")
    fun getLivePackWithStickers(): LiveData<List<PackWithStickers>>

    @Delete
    fun deleteSticker(sticker: Sticker)

    /**
     * With IGNORE, a conflicting row is skipped, and its slot in the returned array holds -1
     * instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertStickers(vararg stickers: Sticker): LongArray

    /**
     * Returns the generated row id, or -1 when the insert is ignored because of a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPack(pack: PackInfo): Long

    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun updatePack(pack: PackInfo?)

    @Query("select * from Sticker sticker where sticker.id = :id")
    fun getStickerById(id: String): Sticker?

    @Query("select * from Sticker sticker where sticker.fileName = :fileName")
    fun getStickerByFileName(fileName: String): Sticker?

    @Query("select * from PackInfo packInfo where packInfo.identifier = :identifier")
    fun getPackByIdentifier(identifier: String): PackInfo?

    @Query("select * from Sticker sticker where sticker.ownerIdentifier = :identifier")
    fun getStickersByIdentifier(identifier: String): List<Sticker>

    @Transaction
    @Query("select * from Sticker sticker where sticker.owner = :identifier")
    fun getStickersOfPack(identifier: String): List<Sticker>

    /**
     * This statement touches only the PackInfo table.
     */
    @Query("delete from PackInfo where pid = :pid")
    fun deletePack(pid: Int)

}
