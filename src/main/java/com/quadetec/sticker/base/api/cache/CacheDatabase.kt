package com.quadetec.sticker.base.api.cache

import unnamed.AppDatabase2

/**
 * Database for the HTTP response cache; cacheDao() is how CacheManager reaches HttpCache rows.
 */
abstract class CacheDatabase : AppDatabase2() {

    abstract fun cacheDao(): HttpCacheDao
}
