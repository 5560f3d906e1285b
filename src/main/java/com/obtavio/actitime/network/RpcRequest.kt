package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

/**
 * Outgoing RPC request envelope.
 *
 * @property method The RPC method name.
 * @property params Positional params. Element types vary, hence the `Any`
 *   element type.
 */
@JsonClass(generateAdapter = true)
data class RpcRequest(
    val method: String,
    val params: List<Any>,
)
