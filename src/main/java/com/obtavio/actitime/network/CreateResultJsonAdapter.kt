/*
 * Converts CreateResult to and from a JSON object with the keys oldId, newId and resultCode.
 * Reading matches each key against a prebuilt options table, stores the value in a local nullable
 * variable and skips unknown keys. It builds the object only after the closing brace, and throws
 * JsonDataException if any key was null or absent. Writing emits the three keys in a fixed order
 * through the same delegate adapters.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateResultJsonAdapter(moshi: Moshi) : JsonAdapter<CreateResult>() {
  /**
   * Indexes here must match the when branches in fromJson: 0 is oldId, 1 is newId and 2 is
   * resultCode.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("oldId", "newId", "resultCode")

  /**
   * nonNull makes this delegate fail on a JSON null instead of returning it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java).nonNull()

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): CreateResult {
    var oldId: Long? = null
    var newId: Long? = null
    var resultCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> oldId = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'oldId' was null at ${reader.path}")
        1 -> newId = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'newId' was null at ${reader.path}")
        2 -> resultCode = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'resultCode' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A duplicate key overwrites the earlier value, and a missing one fails here, only after the
    // whole object has been consumed.
    return CreateResult(
        oldId = oldId ?: throw JsonDataException("Required property 'oldId' missing at ${reader.path}"),
        newId = newId ?: throw JsonDataException("Required property 'newId' missing at ${reader.path}"),
        resultCode = resultCode ?: throw JsonDataException("Required property 'resultCode' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: CreateResult?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("oldId")
    longAdapter.toJson(writer, value.oldId)
    writer.name("newId")
    longAdapter.toJson(writer, value.newId)
    writer.name("resultCode")
    stringAdapter.toJson(writer, value.resultCode)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(CreateResult)"
}
