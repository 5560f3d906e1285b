/*
 * Converts an OvertimeSubmitResult to and from a JSON object with the keys date and resultCode.
 * Reading walks the object once, routing each recognised key to a LocalDate or String adapter
 * supplied by Moshi and skipping the rest; construction waits until the object is closed so that a
 * missing key can be reported. Writing emits date then resultCode.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class OvertimeSubmitResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OvertimeSubmitResult>() {

  /**
   * The order here fixes the indices, 0 for date and 1 for resultCode; reordering this list
   * without the when branches would route each key to the other's adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "resultCode")

  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter<LocalDate>(LocalDate::class.java).nonNull()

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): OvertimeSubmitResult {
    var date: LocalDate? = null
    var resultCode: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> date = localDateAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'date' was null at ${reader.path}")
        1 -> resultCode = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'resultCode' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value, including nested objects or arrays, are
          // consumed so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OvertimeSubmitResult(
        date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}"),
        resultCode = resultCode ?:
            throw JsonDataException("Required property 'resultCode' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: OvertimeSubmitResult?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("date")
    localDateAdapter.toJson(writer, value.date)
    writer.name("resultCode")
    stringAdapter.toJson(writer, value.resultCode)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(OvertimeSubmitResult)"
}
