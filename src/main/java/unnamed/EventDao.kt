/*
 * Room data access for stored events: inserting, deleting, and reading all rows or just the
 * waiting ones.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface EventDao {

    /**
     * With Room's default conflict strategy, inserting an id that already exists throws.
     */
    @Insert
    fun insert(event: EventDBEntity)

    @Insert
    fun insertAll(vararg event: EventDBEntity)


    @Delete
    fun delete(vararg event: EventDBEntity)

    @Query("SELECT * FROM EventDBEntity")
    fun getAllEvents(): List<EventDBEntity>

    /**
     * Only rows whose extraIntTwo equals 1 match; rows where it is null are excluded.
     */
    @Query("SELECT * FROM EventDBEntity WHERE extraIntTwo = 1")
    fun getWaitingEvtList(): List<EventDBEntity>
}
