/*
 * Builds and holds one Room database, then saves HTTP cache rows stamped with the current time and
 * reads them back by token through its DAO.
 */
package com.quadetec.sticker.base.api.cache

import android.app.Application
import androidx.room.Room

object CacheManager{
    lateinit var db : CacheDatabase

    /**
     * Call this before saveCache or getCache, because db is lateinit and reading it earlier
     * throws.
     */
    fun init(app: Application){
        db = Room.databaseBuilder(
            app,
            CacheDatabase::class.java, "CacheDatabase"
        )
            .build()
    }

    fun saveCache(token : String,content : String){
        db.cacheDao().addNew(HttpCache(token, content, System.currentTimeMillis()))
    }

    fun getCache(token: String): HttpCache? {
        return db.cacheDao().getCache(token)
    }
}
