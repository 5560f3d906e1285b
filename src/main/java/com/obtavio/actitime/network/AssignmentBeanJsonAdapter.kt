/*
 * Reads and writes AssignmentBean as a JSON object with projectId and assigned. It uses Long and
 * Boolean adapters obtained from Moshi at construction and wrapped with nonNull, so a JSON null
 * for either field is refused.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AssignmentBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssignmentBean>() {
  /**
   * Position in this table is the index selectName returns, so 0 maps to projectId and 1 to
   * assigned; reordering it breaks fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("projectId",
      "assigned")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java)
      .nonNull()

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java).nonNull()

  override fun fromJson(reader: JsonReader): AssignmentBean {
    var projectId: Long? = null
    var assigned: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for keys outside options; such a key and its whole value, including
      // nested objects or arrays, are consumed so the loop stays on the next name.
      when (reader.selectName(options)) {
        0 -> projectId = longAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'projectId' was null at ${reader.path}")
        1 -> assigned = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'assigned' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are required: an object like {"projectId": 5} ends here with a JsonDataException
    // naming assigned and the reader path.
    return AssignmentBean(
        projectId = projectId ?: throw JsonDataException("Required property 'projectId' missing at ${reader.path}"),
        assigned = assigned ?: throw JsonDataException("Required property 'assigned' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: AssignmentBean?) {
    // Null input is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("projectId")
    longAdapter.toJson(writer, value.projectId)
    writer.name("assigned")
    booleanAdapter.toJson(writer, value.assigned)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AssignmentBean").append(')') }
}
