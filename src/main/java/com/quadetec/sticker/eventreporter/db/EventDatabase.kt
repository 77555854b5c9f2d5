/*
 * Room database declaration that exposes the EventDao accessor.
 */
package com.quadetec.sticker.eventreporter.db

import androidx.room.RoomDatabase
import unnamed.EventDao

abstract class EventDatabase : RoomDatabase() {
    abstract fun getEventDao(): EventDao
}
