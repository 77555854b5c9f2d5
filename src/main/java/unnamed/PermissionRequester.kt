package unnamed

/**
 * Asks its owner to request the given permissions.
 */
interface PermissionRequester {
    fun onResult(vararg perms: String)
}
