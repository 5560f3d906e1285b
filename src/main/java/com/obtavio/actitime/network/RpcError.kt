package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

/**
 * The `error` part of an RPC response.
 *
 * @property code Server-assigned error code, or `null` when the server omits it.
 * @property msg Human-readable error message from the server.
 * @property trace Optional server-side stack trace. Often `null`.
 */
@JsonClass(generateAdapter = true)
data class RpcError(
    val code: Int?,
    val msg: String?,
    val trace: String?,
)
