/*
 * Declares two origins a status can have: REMOTE and LOCAL.
 */
package com.quadetec.sticker.business.status.bean

enum class StatusFrom {
    REMOTE,
    LOCAL
}
