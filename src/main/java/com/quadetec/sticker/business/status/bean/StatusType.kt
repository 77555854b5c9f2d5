/*
 * Declares the kinds a status can have: VIDEO, IMAGE or UNKNOW.
 */
package com.quadetec.sticker.business.status.bean

enum class StatusType {
    VIDEO,
    IMAGE,
    UNKNOW
}
