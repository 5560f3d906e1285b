/*
 * Converts a TaskBean to and from a JSON object, field by field. The constructor gets one Moshi
 * adapter per field type. fromJson matches each key against options, keeps each value in a local
 * variable, and builds the bean once the object closes. Required fields fail with
 * JsonDataException when their value is null or their key never appears, and unknown keys are
 * skipped. toJson writes all thirteen keys in a fixed order with the same adapters.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

public class TaskBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaskBean>() {
  /**
   * The order of these keys sets the indices that selectName returns and that the when branches in
   * fromJson test, so reordering or inserting a key means renumbering those branches; for example
   * "deleted" is index 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "projectId",
      "billingTypeId", "name", "creationTimestamp", "deleted", "unavailable", "completed",
      "estimatedTime", "deadlineDate", "description", "workflowStatusId", "completionDate")

  /**
   * Serves id, projectId and billingTypeId, which the bean declares non-null; nonNull rejects a
   * JSON null for them.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  /**
   * The nullSafe wrappers read a JSON null as Kotlin null and accept a null field when writing, so
   * optional properties round-trip.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  private val nullableInstantAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java).nullSafe()

  /**
   * Shared by deleted and unavailable, which are both non-null in TaskBean.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java).nullSafe()

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java).nullSafe()

  private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
      moshi.adapter(LocalDate::class.java).nullSafe()

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.java).nullSafe()

  /**
   * The locals start as null, so after the loop a null means the key never appeared; a repeated
   * key simply overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): TaskBean {
    var id: Long? = null
    var projectId: Long? = null
    var billingTypeId: Long? = null
    var name: String? = null
    var creationTimestamp: Instant? = null
    var deleted: Boolean? = null
    var unavailable: Boolean? = null
    var completed: Boolean? = null
    var estimatedTime: Int? = null
    var deadlineDate: LocalDate? = null
    var description: String? = null
    var workflowStatusId: Long? = null
    var completionDate: LocalDate? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field is rejected here, at the path of that value, instead of
        // being treated as absent.
        0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")

        1 -> projectId = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'projectId' was null at ${reader.path}")

        2 -> billingTypeId = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'billingTypeId' was null at ${reader.path}")

        3 -> name = nullableStringAdapter.fromJson(reader)

        4 -> creationTimestamp = nullableInstantAdapter.fromJson(reader)

        5 -> deleted = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'deleted' was null at ${reader.path}")

        6 -> unavailable = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'unavailable' was null at ${reader.path}")

        7 -> completed = nullableBooleanAdapter.fromJson(reader)

        8 -> estimatedTime = nullableIntAdapter.fromJson(reader)

        9 -> deadlineDate = nullableLocalDateAdapter.fromJson(reader)

        10 -> description = nullableStringAdapter.fromJson(reader)

        11 -> workflowStatusId = nullableLongAdapter.fromJson(reader)

        12 -> completionDate = nullableLocalDateAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value are skipped so that the reader stays positioned on the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are only found here, after the whole object has been consumed, so the
    // error reports the path of the enclosing object.
    return TaskBean(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        projectId = projectId ?: throw JsonDataException(
            "Required property 'projectId' missing at ${reader.path}"),
        billingTypeId = billingTypeId ?: throw JsonDataException(
            "Required property 'billingTypeId' missing at ${reader.path}"),
        name = name,
        creationTimestamp = creationTimestamp,
        deleted = deleted ?: throw JsonDataException(
            "Required property 'deleted' missing at ${reader.path}"),
        unavailable = unavailable ?: throw JsonDataException(
            "Required property 'unavailable' missing at ${reader.path}"),
        completed = completed,
        estimatedTime = estimatedTime,
        deadlineDate = deadlineDate,
        description = description,
        workflowStatusId = workflowStatusId,
        completionDate = completionDate
    )
  }

  /**
   * Emits every key, optional ones included, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value: TaskBean?) {
    // A null bean is refused outright; callers that need null support must wrap this adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("projectId")
    longAdapter.toJson(writer, value.projectId)
    writer.name("billingTypeId")
    longAdapter.toJson(writer, value.billingTypeId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("creationTimestamp")
    nullableInstantAdapter.toJson(writer, value.creationTimestamp)
    writer.name("deleted")
    booleanAdapter.toJson(writer, value.deleted)
    writer.name("unavailable")
    booleanAdapter.toJson(writer, value.unavailable)
    writer.name("completed")
    nullableBooleanAdapter.toJson(writer, value.completed)
    writer.name("estimatedTime")
    nullableIntAdapter.toJson(writer, value.estimatedTime)
    writer.name("deadlineDate")
    nullableLocalDateAdapter.toJson(writer, value.deadlineDate)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("workflowStatusId")
    nullableLongAdapter.toJson(writer, value.workflowStatusId)
    writer.name("completionDate")
    nullableLocalDateAdapter.toJson(writer, value.completionDate)
    writer.endObject()
  }

  /**
   * Returns a fixed label that names TaskBean, built with a builder presized to 36 characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TaskBean").append(')')
    }
}
