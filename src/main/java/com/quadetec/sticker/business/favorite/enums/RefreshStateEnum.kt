/*
 * Declares two constants, ADDDATA and REFRESH, with ordinals zero and one.
 */
package com.quadetec.sticker.business.favorite.enums

enum class RefreshStateEnum {
    ADDDATA,REFRESH;
}
