/*
 * Converts ResetPasswordResult to and from a JSON object with the keys success and resultCode,
 * using Moshi. Reading walks the object's names, matches each one against options by index, and
 * hands each value to a non-null Boolean or Int adapter held in a field. Writing emits both keys
 * in that same order through those adapters.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ResetPasswordResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResetPasswordResult>() {
  /**
   * The index order here must match the when branches in fromJson, where 0 is success and 1 is
   * resultCode.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "resultCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): ResetPasswordResult {
    var success: Boolean? = null
    var resultCode: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, so extra fields in the payload are
      // skipped rather than failing.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val result0 = booleanAdapter.fromJson(reader)
          if (result0 == null) {
            throw JsonDataException("Non-null value 'success' was null at ${reader.path}")
          } else {
            success = result0
          }
        }
        1 -> {
          val result1 = intAdapter.fromJson(reader)
          if (result1 == null) {
            throw JsonDataException("Non-null value 'resultCode' was null at ${reader.path}")
          } else {
            resultCode = result1
          }
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, which throws here. A duplicate key just
    // overwrites the earlier value.
    return ResetPasswordResult(
        success = success
            ?: throw JsonDataException("Required property 'success' missing at ${reader.path}"),
        resultCode = resultCode
            ?: throw JsonDataException("Required property 'resultCode' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: ResetPasswordResult?) {
    // Null is rejected here, so callers that need to write null must wrap the adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("resultCode")
    intAdapter.toJson(writer, value.resultCode)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ResetPasswordResult").append(')') }
}
