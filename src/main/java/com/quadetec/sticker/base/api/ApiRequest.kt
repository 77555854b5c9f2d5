/*
 * Carries one request's host, action, parameters and method. build writes the path values into the
 * action.
 */
package com.quadetec.sticker.base.api

/**
 * One call of the annotation API: its host, its action with {name} path placeholders, its parameters and method.
 */
class ApiRequest(
    val host: String,
    var action: String,
    val params: MutableMap<String, Any?>,
    val method: HttpMethod?,
    private val paths: Map<String, Any?> = emptyMap()
) {
    /**
     * Puts the path values into the action; later calls change nothing.
     */
    fun build() {
        // Each {name} is replaced with its value's text. For example, "user/{id}" with id=7
        // becomes "user/7", and a null value becomes "null".
        for ((name, value) in paths) {
            action = action.replace("{$name}", value.toString())
        }
    }
}
