package unnamed

/**
 * Holds a nullable on/off flag that starts as null.
 */
class ToggleConfig {
    var enabled: Boolean? = null
}
