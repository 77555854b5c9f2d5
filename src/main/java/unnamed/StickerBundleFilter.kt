/*
 * Passes a bundle that came from the manager activity with position exactly 1, or one that carries
 * the permission-grant flag.
 */
package unnamed

import android.os.Bundle
import io.reactivex.functions.Predicate

object StickerBundleFilter : Predicate<Bundle> {

    override fun test(bundle: Bundle): Boolean {
        return bundle.getBoolean("FromStickersManagerActivity", false) && bundle.getInt("position", -1) == 1
                || bundle.getBoolean("StickersManagerPermissionGrant", false)
    }

}
