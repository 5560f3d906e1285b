/*
 * Converts RpcResponse to and from a JSON object with result and error keys, using whatever
 * adapter Moshi gives for the first type argument for the result. On read, a missing key leaves
 * that property null, unknown keys are skipped, and a repeated key keeps its last value.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class RpcResponseJsonAdapter<T>(
	moshi: Moshi,
	types: Array<Type>
): JsonAdapter<RpcResponse<T>>() {
	private val options = JsonReader.Options.of("result", "error")
	/**
	 * types[0] supplies T, so an empty types array makes construction fail with an index error.
	 */
	private val nullableTAdapter = moshi.adapter<T?>(types[0]).nullSafe()
	private val nullableRpcErrorAdapter = moshi.adapter<RpcError?>(RpcError::class.java).nullSafe()

	override fun fromJson(reader: JsonReader): RpcResponse<T> {
		var result: T? = null
		var error: RpcError? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// selectName returns the key's index in options, or -1 for any other name.
			when (reader.selectName(options)) {
				0 -> result = nullableTAdapter.fromJson(reader)
				1 -> error = nullableRpcErrorAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return RpcResponse(
			result = result,
			error = error
		)
	}

	override fun toJson(writer: JsonWriter, value: RpcResponse<T>?) {
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("result")
		nullableTAdapter.toJson(writer, value.result)
		writer.name("error")
		nullableRpcErrorAdapter.toJson(writer, value.error)
		writer.endObject()
	}

	override fun toString(): String = "GeneratedJsonAdapter(RpcResponse)"
}
