/*
 * Serializable pair of an error code and a message, whose equality and hash both depend on the two
 * fields.
 */
package com.quadetec.sticker.business.sticker.bean

import java.io.Serializable

data class NetFailValue(val errorCode: Int, val errorMsg: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NetFailValue

        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errorCode
        result = 31 * result + errorMsg.hashCode()
        return result
    }

}
