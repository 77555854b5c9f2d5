package com.quadetec.sticker.eventreporter.db

import unnamed.AppDatabase2
import unnamed.EventDao

/**
 * Database for reported events. Subclasses supply the EventDao.
 */
abstract class EventDatabase : AppDatabase2() {
    abstract fun getEventDao(): EventDao
}
