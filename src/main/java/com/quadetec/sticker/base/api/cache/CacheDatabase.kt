/*
 * Room database that exposes one data access object, the HttpCacheDao.
 */
package com.quadetec.sticker.base.api.cache

import androidx.room.RoomDatabase

abstract class CacheDatabase : RoomDatabase() {

    abstract fun cacheDao(): HttpCacheDao
}
