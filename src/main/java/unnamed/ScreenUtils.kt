/*
 * Converts dp to pixels using density and screen size captured once by init, while the
 * context-taking variants read display metrics directly each call. Until init runs, density and
 * both sizes stay 0, so the init-based conversions return 0.
 */
package unnamed

import android.content.Context
import android.util.DisplayMetrics

object ScreenUtils {

    /**
     * Subtracts padding on both sides and the gaps between columns, then divides evenly with
     * truncation. For example, width 1080, padding 16, span 8 and 3 columns gives (1080-32-16)/3 =
     * 344.
     */
    fun calcItemWidth(padding: Int, span: Int, spanCount: Int): Int {
        return if (screenWidth != 0)
            (screenWidth - 2 * padding - (spanCount - 1) * span) / spanCount
        else
            0
    }

    private var density: Float = 0.toFloat()
    var screenWidth: Int = 0
        private set
    var screenHeight: Int = 0
        private set

    /**
     * Uses scaledDensity, which follows the font scale, so these conversions can differ from the
     * context overload that uses density.
     */
    fun init(context: Context) {
        density = context.resources.displayMetrics.scaledDensity
        screenWidth = context.resources.displayMetrics.widthPixels
        screenHeight = context.resources.displayMetrics.heightPixels
    }

    /**
     * Truncates toward zero. For example, 3 dp at density 2.75 gives 8.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * density).toInt()
    }

    fun dpToPx(dp: Float): Int {
        return (dp * density).toInt()
    }

    /**
     * By the context's own density, for callers that may run before init.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    fun getEightDpPx(context: Context): Int = dpToPx(context, 8)

    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context): Int = getDisplayMetrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = getDisplayMetrics(context).heightPixels

    /**
     * Looks up the platform dimen by name and returns 0 when no such resource id exists.
     */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Same lookup as the status bar, except that any exception is caught and also yields 0.
     */
    fun getNavigationBarHeight(context: Context): Int {
        try {
            val resources = context.resources
            val id = resources.getIdentifier(
                "navigation_bar_height",
                "dimen", "android"
            )
            return if (id > 0)
                resources.getDimensionPixelSize(id) else 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }
}
