/*
 * Serializable carrier for a network result: a state, plus a failure value and a payload that both
 * default to null.
 */
package unnamed

import com.quadetec.sticker.business.sticker.bean.NetFailValue
import com.quadetec.sticker.business.sticker.bean.NetState
import java.io.Serializable

data class ResponseWrapper<T>(val state: NetState, val failValue: NetFailValue? = null, val data: T? = null) : Serializable
