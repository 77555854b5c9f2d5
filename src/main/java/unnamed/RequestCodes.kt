/*
 * Gives four distinct request codes, fixed on first use of the object: each field draws the next
 * counter value, so first to fourth are 1 to 4.
 */
package unnamed

object RequestCodes {
    private var lastCode = 0

    private val firstCode = allocateCode()

    private val secondCode = allocateCode()

    private val thirdCode = allocateCode()

    private val fourthCode = allocateCode()

    /**
     * Pre-increments, so the first call returns 1, not 0.
     */
    private fun allocateCode(): Int {
        return ++lastCode
    }

    @JvmStatic
    val first: Int
        get() = firstCode
    @JvmStatic
    val second: Int
        get() = secondCode
    @JvmStatic
    val third: Int
        get() = thirdCode
    @JvmStatic
    val fourth: Int
        get() = fourthCode
}
