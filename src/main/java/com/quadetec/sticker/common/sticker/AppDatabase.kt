package com.quadetec.sticker.common.sticker

import unnamed.RoomDatabase2
import unnamed.StickerDao

/**
 * getStickerDao has no body here, so a subclass must supply it.
 */
abstract class AppDatabase : RoomDatabase2() {

    abstract fun getStickerDao():StickerDao



}
