/*
 * Declares four batch states, NONE, UNSELECT, SHOW_SELECT and SHOW_RUBBISH, in ordinal order.
 */
package com.quadetec.sticker.business.favorite.enums

enum class BatchStateEnum {
    NONE,UNSELECT,SHOW_SELECT,SHOW_RUBBISH;
}
