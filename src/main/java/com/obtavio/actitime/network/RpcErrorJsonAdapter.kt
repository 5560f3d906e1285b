/*
 * Reads and writes an `RpcError` as a JSON object with `code`, `msg` and `trace`, all of them
 * optional. Unknown keys are skipped, and an empty object yields `RpcError(null, null, null)`.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RpcErrorJsonAdapter(moshi: Moshi) : JsonAdapter<RpcError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "trace")
  /**
   * A `code` that is not an integer fitting in Int fails while reading.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java).nullSafe()
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  /**
   * A missing key and an explicit null both leave the field null. If a key repeats, the last value
   * wins.
   */
  override fun fromJson(reader: JsonReader): RpcError {
    var code: Int? = null
    var msg: String? = null
    var trace: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = nullableIntAdapter.fromJson(reader)
        1 -> msg = nullableStringAdapter.fromJson(reader)
        2 -> trace = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RpcError(
      code = code,
      msg = msg,
      trace = trace,
    )
  }

  /**
   * Always writes all three names. Null fields become JSON nulls, subject to the writer's
   * `serializeNulls` setting.
   */
  override fun toJson(writer: JsonWriter, value: RpcError?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableIntAdapter.toJson(writer, value.code)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value.msg)
    writer.name("trace")
    nullableStringAdapter.toJson(writer, value.trace)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RpcError)"
}
