/*
 * Request verbs matching the POST, GET and PUT function annotations.
 */
package com.quadetec.sticker.base.api

enum class HttpMethod {
    POST, GET, PUT }
