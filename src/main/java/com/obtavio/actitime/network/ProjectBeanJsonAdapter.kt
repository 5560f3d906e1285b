/*
 * Converts a ProjectBean to and from a JSON object with eight keys. fromJson gathers values in
 * nullable locals selected by Options index. After the object closes, it requires id, customerId,
 * deleted, unavailable and archived. name, creationTimestamp and description may be absent or null
 * and then stay null. toJson writes all eight keys in a fixed order through delegate adapters
 * resolved once from the given Moshi.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import org.threeten.bp.Instant

class ProjectBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectBean>() {
  /**
   * The list positions 0 to 7 must match the when branches in fromJson; adding a key means
   * appending it here and adding a branch with the new index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "customerId",
      "name", "creationTimestamp", "deleted", "unavailable", "archived", "description")
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java).nonNull()
  /**
   * nullSafe reads a JSON null as null rather than failing; name and description share this one
   * instance.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()
  /**
   * This class does no date parsing itself; the Instant format is set by whatever adapter the
   * given Moshi returns for Instant.
   */
  private val nullableInstantAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java).nullSafe()
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(ProjectBean)"

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ProjectBean {
    // A null local means the key has not been seen; the non-nullable ones are checked only when
    // the bean is built.
    var id: Long? = null
    var customerId: Long? = null
    var name: String? = null
    var creationTimestamp: Instant? = null
    var deleted: Boolean? = null
    var unavailable: Boolean? = null
    var archived: Boolean? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 covers any key not in options; the name is still pending then, so it is skipped before
      // its value.
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> customerId = longAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'customerId' was null at ${reader.path}")
        // An absent key and an explicit null both leave name null, with no error.
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> creationTimestamp = nullableInstantAdapter.fromJson(reader)
        4 -> deleted = booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'deleted' was null at ${reader.path}")
        5 -> unavailable = booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'unavailable' was null at ${reader.path}")
        6 -> archived = booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'archived' was null at ${reader.path}")
        7 -> description = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also drops nested objects and arrays, so unknown keys of any shape are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in argument order, so {"id":1,"deleted":true} fails naming
    // 'customerId' even though unavailable and archived are missing too.
    return ProjectBean(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        customerId = customerId ?: throw JsonDataException("Required property 'customerId' missing " +
            "at ${reader.path}"),
        name = name,
        creationTimestamp = creationTimestamp,
        deleted = deleted ?: throw JsonDataException("Required property 'deleted' missing at " +
            "${reader.path}"),
        unavailable = unavailable ?: throw JsonDataException("Required property 'unavailable' " +
            "missing at ${reader.path}"),
        archived = archived ?: throw JsonDataException("Required property 'archived' missing at " +
            "${reader.path}"),
        description = description)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value: ProjectBean?) {
    // The parameter is nullable by signature, but null is refused here; a nullSafe wrapper is
    // needed to write null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys come out in the same order as options, including the three nullable fields when they
    // are null.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("customerId")
    longAdapter.toJson(writer, value.customerId)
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
}
