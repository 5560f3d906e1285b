/*
 * Converts ApprovalBean to and from a JSON object with the fields date and status. Each value goes
 * through an adapter fetched once from the Moshi instance at construction. Reading matches names
 * against a prebuilt option table, skips unknown fields, and rejects nulls or missing fields with
 * JsonDataException. Writing emits both fields in a fixed order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class ApprovalBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApprovalBean>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is date and 1 is status.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date",
      "status")

  private val localDateAdapter: JsonAdapter<LocalDate> =
      moshi.adapter(LocalDate::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java)
      .nonNull()

  override fun fromJson(reader: JsonReader): ApprovalBean {
    var date: LocalDate? = null
    var status: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> date = localDateAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'date' was null at ${reader.path}")
        1 -> status = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'status' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field absent from the object leaves its local null, so the bean is only built when both
    // names appeared; a later duplicate name overwrites the earlier value.
    return ApprovalBean(
        date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}"),
        status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: ApprovalBean?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    localDateAdapter.toJson(writer, value.date)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApprovalBean").append(')') }
}
