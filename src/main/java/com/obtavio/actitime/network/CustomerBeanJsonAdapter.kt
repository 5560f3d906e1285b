/*
 * Reads and writes CustomerBean as a JSON object with seven keys. fromJson walks the object once,
 * routes each key by its index in the options table into a local nullable variable, and skips keys
 * it does not know. After endObject it builds the bean, failing with JsonDataException if id,
 * deleted, unavailable or archived was null or absent. name, creationTimestamp and description
 * accept either null or absence. toJson writes all seven keys in a fixed order using the delegate
 * adapters held in the fields.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.Instant

class CustomerBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerBean>() {
  /**
   * The order here sets the indexes used in fromJson; for example, "archived" is 5 and
   * "description" is 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "creationTimestamp",
      "deleted", "unavailable", "archived", "description")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java).nonNull()

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java).nullSafe()

  /**
   * How an Instant is parsed depends on the adapter that the given Moshi has registered for
   * Instant; nullSafe passes a JSON null through as null.
   */
  private val nullableInstantAdapter: JsonAdapter<Instant?> =
      moshi.adapter<Instant?>(Instant::class.java).nullSafe()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java).nonNull()

  override fun fromJson(reader: JsonReader): CustomerBean {
    var id: Long? = null
    var name: String? = null
    var creationTimestamp: Instant? = null
    var deleted: Boolean? = null
    var unavailable: Boolean? = null
    var archived: Boolean? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> name = nullableStringAdapter.fromJson(reader)
        // An absent key and a JSON null both leave creationTimestamp null, so the two cases cannot
        // be told apart afterwards.
        2 -> creationTimestamp = nullableInstantAdapter.fromJson(reader)
        3 -> deleted = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'deleted' was null at ${reader.path}")
        4 -> unavailable = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'unavailable' was null at ${reader.path}")
        5 -> archived = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'archived' was null at ${reader.path}")
        6 -> description = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CustomerBean(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        name = name,
        creationTimestamp = creationTimestamp,
        deleted = deleted ?: throw JsonDataException("Required property 'deleted' missing at ${reader.path}"),
        unavailable = unavailable ?: throw JsonDataException("Required property 'unavailable' missing at ${reader.path}"),
        archived = archived ?: throw JsonDataException("Required property 'archived' missing at ${reader.path}"),
        description = description
    )
  }

  override fun toJson(writer: JsonWriter, value: CustomerBean?) {
    // A null bean itself is rejected here; callers that want null output must wrap this adapter
    // with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("creationTimestamp")
    nullableInstantAdapter.toJson(writer, value.creationTimestamp)
    writer.name("deleted")
    booleanAdapter.toJson(writer, value.deleted)
    writer.name("unavailable")
    booleanAdapter.toJson(writer, value.unavailable)
    writer.name("archived")
    booleanAdapter.toJson(writer, value.archived)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(CustomerBean)"
}
