/*
 * Converts an OvertimeRecordBean to and from a JSON object holding date and time. The date goes
 * through the LocalDate adapter the Moshi instance supplies, so its text format is set there, and
 * time through a non-null Int adapter. fromJson accepts keys in any order and ignores unknown
 * ones, but fails if either is absent or null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class OvertimeRecordBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OvertimeRecordBean>() {

  private val options: JsonReader.Options = JsonReader.Options.of("date", "time")

  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter<LocalDate>(LocalDate::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java).nonNull()

  override fun fromJson(reader: JsonReader): OvertimeRecordBean {
    var date: LocalDate? = null
    var time: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> date = localDateAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'date' was null at ${reader.path}")
        1 -> time = intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing keys are only detected after this point, once the whole object has been consumed; an
    // object with date but no time throws the time message.
    reader.endObject()
    return OvertimeRecordBean(
        date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}"),
        time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}")
    )
  }

  /**
   * Null is rejected here rather than written as JSON null; keys always come out as date then
   * time.
   */
  override fun toJson(writer: JsonWriter, value: OvertimeRecordBean?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("date")
    localDateAdapter.toJson(writer, value.date)
    writer.name("time")
    intAdapter.toJson(writer, value.time)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(OvertimeRecordBean)"
}
