/*
 * Converts a ModifyResult to and from a JSON object with the keys id and resultCode. fromJson
 * matches keys against a fixed options table, reads values through non-null Long and String
 * adapters taken from the Moshi instance, skips unknown keys and builds the result only after the
 * object closes; toJson writes both keys in a fixed order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ModifyResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ModifyResult>() {

  /**
   * Positions matter: selectName returns 0 for id and 1 for resultCode, which the when branches
   * below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "resultCode")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java).nonNull()

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): ModifyResult {
    var id: Long? = null
    var resultCode: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value; {"id":5,"x":1,"resultCode":"a"} skips x and
      // yields id 5, resultCode "a".
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> resultCode = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'resultCode' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ModifyResult(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        resultCode = resultCode ?:
            throw JsonDataException("Required property 'resultCode' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: ModifyResult?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("resultCode")
    stringAdapter.toJson(writer, value.resultCode)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ModifyResult)"
}
