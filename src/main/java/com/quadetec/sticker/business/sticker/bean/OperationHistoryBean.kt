package com.quadetec.sticker.business.sticker.bean

import java.io.Serializable
import unnamed.PackInfo
import unnamed.Sticker

/**
 * 记录每次操作，存储历史操作记录。
 */
data class OperationHistoryBean(
        //操作的贴纸包
        val packInfo: PackInfo,
        //操作的贴纸集合
        val stickers: MutableList<Sticker>,
        //操作的时间
        val dateLong: Long
) : Serializable
