/*
 * Four delete outcomes, separating whole deletes from item deletes, each success or error.
 */
package com.quadetec.sticker.business.favorite.enums

enum class DeleteEnum {
    DELETE_SUCCESS,DELETE_ERROR,DELETE_ITEM_SUCCESS,DELETE_ITEM_ERROR
}
