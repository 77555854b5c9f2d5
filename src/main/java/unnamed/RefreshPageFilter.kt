/*
 * Passes only Bundles whose RefreshMainStickerPageData flag is true.
 */
package unnamed

import android.os.Bundle
import io.reactivex.functions.Predicate

object RefreshPageFilter : Predicate<Any> {
    override fun test(t: Any): Boolean {
        return (t as Bundle).getBoolean("RefreshMainStickerPageData", false)
    }
}
