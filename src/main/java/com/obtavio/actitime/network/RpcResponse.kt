/*
 * Carries one RPC reply whose result and error may each be null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RpcResponse<out T>(
	val result: T?,
	val error: RpcError?
)
