/*
 * Room database that exposes one DAO, getStickerDao, to callers.
 */
package com.quadetec.sticker.common.sticker

import androidx.room.RoomDatabase
import unnamed.StickerDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun getStickerDao():StickerDao



}
