/*
 * Reads one cache row by token and inserts new rows.
 */
package com.quadetec.sticker.base.api.cache

interface HttpCacheDao {
    fun getCache(token : String): HttpCache?

    fun addNew(cache: HttpCache)
}
