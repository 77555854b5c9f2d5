/*
 * Serializable record of an add mode, an integer result and an identifier.
 */
package unnamed

import java.io.Serializable

data class StickerAddState(val mode: StickerPackType, val result: Int, private val identifier: String) : Serializable {

    companion object Factory

}
