/*
 * Reads and writes LeaveRecordBean as a JSON object with three required keys, date, typeId and
 * time. fromJson collects the values by name, skips unknown keys and throws JsonDataException when
 * any of the three is missing or null. toJson always writes all three keys.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class LeaveRecordBeanJsonAdapter(moshi: Moshi) : JsonAdapter<LeaveRecordBean>() {
  /**
   * The index of each name here selects the branch in fromJson: 0 fills date, 1 fills typeId and 2
   * fills time.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "typeId", "time")

  /**
   * Dates are handled by whatever LocalDate adapter the supplied Moshi provides, with JSON null
   * rejected.
   */
  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java).nonNull()

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(LeaveRecordBean)"

  override fun fromJson(reader: JsonReader): LeaveRecordBean {
    var date: LocalDate? = null
    var typeId: Long? = null
    var time: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> date = localDateAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'date' was null at ${reader.path}")
        1 -> typeId = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'typeId' was null at ${reader.path}")
        2 -> time = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in argument order; for example, {"typeId": 3, "time": 60} fails on 'date' before
    // time is ever considered.
    return LeaveRecordBean(
        date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}"),
        typeId = typeId ?: throw JsonDataException("Required property 'typeId' missing at ${reader.path}"),
        time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}")
        )
  }

  /**
   * A null record throws instead of writing JSON null; wrap the adapter with nullSafe() when null
   * must be written.
   */
  override fun toJson(writer: JsonWriter, value: LeaveRecordBean?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    localDateAdapter.toJson(writer, value.date)
    writer.name("typeId")
    longAdapter.toJson(writer, value.typeId)
    writer.name("time")
    intAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
