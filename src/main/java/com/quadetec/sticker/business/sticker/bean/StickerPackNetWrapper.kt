/*
 * Wraps a pack result as a state, an optional pack or failure value, and an installed flag.
 */
package com.quadetec.sticker.business.sticker.bean

import java.io.Serializable

data class StickerPackNetWrapper(val state: NetState, val stickerPackNet: StickerPackNet?, val failValue: NetFailValue? = null, var isPackInstalled: Boolean = false) : Serializable
