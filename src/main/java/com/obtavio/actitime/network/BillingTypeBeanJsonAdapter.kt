/*
 * Converts BillingTypeBean to and from a seven-field JSON object. Field adapters are fetched once
 * from Moshi at construction, and the Boolean adapter is shared by deleted, archived and default.
 * fromJson collects values into nullable locals while scanning names in any order, then builds the
 * bean. toJson writes all seven names in declaration order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BillingTypeBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BillingTypeBean>() {
  /**
   * selectName returns the index in this list, so branch 0 is id and branch 6 is default; adding a
   * field means updating both this list and the when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "deleted",
      "archived", "rate", "position", "default")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java)
      .nonNull()

  /**
   * nullSafe lets name and rate accept JSON null, unlike the nonNull adapters, which throw on it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java).nonNull()

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.java).nullSafe()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java)
      .nonNull()

  /**
   * Locals start null so that a missing required key can be told apart from one that is present
   * with a value.
   */
  override fun fromJson(reader: JsonReader): BillingTypeBean {
    var id: Long? = null
    var name: String? = null
    var deleted: Boolean? = null
    var archived: Boolean? = null
    var rate: Double? = null
    var position: Int? = null
    var default: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'id' was null at ${reader.path}")
        // A JSON null and an absent key both leave name null, and the bean receives it unchanged.
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> deleted = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'deleted' was null at ${reader.path}")
        3 -> archived = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'archived' was null at ${reader.path}")
        4 -> rate = nullableDoubleAdapter.fromJson(reader)
        5 -> position = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'position' was null at ${reader.path}")
        6 -> default = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'default' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only name and rate pass through as null; for example, an object lacking position but
    // otherwise complete fails here with "Required property 'position' missing".
    return BillingTypeBean(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        name = name,
        deleted = deleted ?: throw JsonDataException("Required property 'deleted' missing at ${reader.path}"),
        archived = archived ?: throw JsonDataException("Required property 'archived' missing at ${reader.path}"),
        rate = rate,
        position = position ?: throw JsonDataException("Required property 'position' missing at ${reader.path}"),
        default = default ?: throw JsonDataException("Required property 'default' missing at ${reader.path}")
        )
  }

  /**
   * Writes keys in the same order as options, each through the adapter that reads it.
   */
  override fun toJson(writer: JsonWriter, value: BillingTypeBean?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("deleted")
    booleanAdapter.toJson(writer, value.deleted)
    writer.name("archived")
    booleanAdapter.toJson(writer, value.archived)
    writer.name("rate")
    nullableDoubleAdapter.toJson(writer, value.rate)
    writer.name("position")
    intAdapter.toJson(writer, value.position)
    writer.name("default")
    booleanAdapter.toJson(writer, value.default)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("BillingTypeBean").append(')') }
}
