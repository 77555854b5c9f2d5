package unnamed

import android.text.TextUtils

object BasebandInfo {
    // Counts the "package:" entries in the output of "pm list package".
    internal fun countPackages(executedResult: String?): Int {
        // Null or empty output counts as 0.
        val packages: Array<String>? = executedResult?.let {
            val rawPackages: List<String>? = Regex("package:").split(it)
            rawPackages?.let { list ->
                var count: Int = list.size
                // Trailing empty pieces, and the empty piece before the first marker, are dropped
                // so they add nothing to the count.
                while (count > 0 && list.get(count - 1).isEmpty()) {
                    count--
                }
                list.take(count).dropWhile { it.isEmpty() }.toTypedArray()
            }
        }

        return packages?.size ?: 0
    }

    /**
     * Empty values become null, so blank and missing properties are treated alike.
     */
    internal fun getProperty(property: String): String? {
        val serial: String? = ShellUtils.getProperty(property)
        return if (TextUtils.isEmpty(serial)) null else serial
    }

    /**
     * Any failure running the command gives null.
     */
    internal fun getBasebandVersion(): String? {
        try {
            return ShellUtils.execCommand("getprop gsm.version.baseband")
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }
}
