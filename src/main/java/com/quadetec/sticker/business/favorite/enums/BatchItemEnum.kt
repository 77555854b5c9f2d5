/*
 * Declares three constants, NONE, UNSELECT and SELECT, for a batch item's state.
 */
package com.quadetec.sticker.business.favorite.enums

enum class BatchItemEnum{
        NONE,UNSELECT,SELECT
}
