/*
 * Process-wide holder of the event database's DAO, with thin wrappers that insert events and read
 * all or pending ones. init must run before any other call because mDao is lateinit.
 */
package unnamed

import android.content.Context
import androidx.room.Room
import com.quadetec.sticker.eventreporter.db.EventDatabase

object EventStore {

    lateinit var mDao: EventDao

    fun init(context: Context) {
        // Room by default rejects queries on the main thread, so these synchronous calls belong on
        // a worker thread.
        mDao = Room.databaseBuilder(context, EventDatabase::class.java, "event_reporter")
            .build().getEventDao()
    }


    fun addEvent(event: EventDBEntity) {
        mDao.insert(event)
    }

    fun addEvents(vararg event: EventDBEntity) {
        mDao.insertAll(*event)
    }

    fun getAllEvents(): List<EventDBEntity> {
        return mDao.getAllEvents()
    }

    fun getPendingEvents() : List<EventDBEntity> {
        return mDao.getWaitingEvtList()
    }

}
