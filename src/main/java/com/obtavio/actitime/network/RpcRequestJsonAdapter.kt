/*
 * Converts an `RpcRequest` to and from a JSON object holding a `method` string and a `params`
 * array. Both keys are required and neither may be null. Unknown keys are skipped. On writing,
 * `method` comes first and `params` second.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RpcRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RpcRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("method", "params")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
  /**
   * Built from a parameterized List type so that the elements go through Moshi's adapter for
   * `Any`. When read back, numbers come out as Double, objects as Map and arrays as List, not as
   * the types that were written.
   */
  private val listOfAnyAdapter: JsonAdapter<List<Any>> = moshi.adapter<List<Any>>(Types.newParameterizedType(List::class.java, Any::class.java)).nonNull()

  override fun fromJson(reader: JsonReader): RpcRequest {
    var method: String? = null
    var params: List<Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> method = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'method' was null at ${reader.path}")
        // An empty array is accepted and gives an empty list. Only null or a missing key is
        // rejected.
        1 -> params = listOfAnyAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'params' was null at ${reader.path}")
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RpcRequest(
      method = method ?: throw JsonDataException("Required property 'method' missing at ${reader.path}"),
      params = params ?: throw JsonDataException("Required property 'params' missing at ${reader.path}"),
    )
  }

  /**
   * Each element of `params` is written with the adapter Moshi resolves for that element's runtime
   * type, so every element type must be one Moshi can serialize.
   */
  override fun toJson(writer: JsonWriter, value: RpcRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("method")
    stringAdapter.toJson(writer, value.method)
    writer.name("params")
    listOfAnyAdapter.toJson(writer, value.params)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RpcRequest)"
}
