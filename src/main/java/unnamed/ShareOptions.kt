/*
 * Immutable snapshot of a Builder: build copies its current values, so later changes to the
 * Builder leave built options unchanged.
 */
package unnamed

class ShareOptions private constructor(builder: ShareOptions.Builder) {

    val flags: Int = builder.flags
    val packages: List<SharePackage>? = builder.packages
    val channelMask: Int = builder.channelMask
    val sharePackage: SharePackage? = builder.sharePackage

    class Builder {
        var flags: Int = 0
        var packages: List<SharePackage>? = null
        var channelMask: Int = 0

        var sharePackage: SharePackage? = null

        fun build(): ShareOptions {
            return ShareOptions(this)
        }
    }
}
