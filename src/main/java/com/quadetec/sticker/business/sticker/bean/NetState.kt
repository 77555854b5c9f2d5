/*
 * Three states of a load: in progress, succeeded or failed.
 */
package com.quadetec.sticker.business.sticker.bean

enum class NetState {
    LOADING, SUCCESS, FAILURE
}
