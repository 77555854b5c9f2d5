/*
 * Immutable holder for one name, with generated equality, hashing and copy.
 */
package com.quadetec.sticker.business.sticker.bean

data class TestBean(val name: String)
