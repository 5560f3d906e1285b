/*
 * Converts GeneralSettingsBean to and from a JSON object through Moshi, using four delegate
 * adapters that are built once from the supplied Moshi and then reused. fromJson matches each key
 * against a fixed options table by index and stores each value in a local nullable variable. It
 * builds the bean only after the object is closed, throwing JsonDataException when a required
 * field is absent. toJson hands every one of the fifteen properties to the writer in one fixed key
 * order. Keys that are not in the table are skipped on read.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GeneralSettingsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<GeneralSettingsBean>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches in
   * fromJson depend on it; for example "ttLocksEnabled" is at index 12 and so fills
   * ttLocksEnabled. Reordering this list without changing the branches would put values into the
   * wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maximumMinutesPerDay",
      "leaveTrackingEnabled", "futureWorkingTimeTrackingEnabled", "firstLevelSingularForm",
      "firstLevelPluralForm", "secondLevelSingularForm", "secondLevelPluralForm",
      "thirdLevelSingularForm", "thirdLevelPluralForm", "defaultWorkdayDuration",
      "overtimeEnabled", "ttApprovalsEnabled", "ttLocksEnabled", "weekStartDay",
      "taskWorkflowEnabled")

  /**
   * nullSafe maps a JSON null to Kotlin null, so the three optional Int properties accept an
   * explicit null as well as an absent key.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.java).nullSafe()

  /**
   * nonNull rejects a JSON null outright, which makes the two boolean flags required to hold a
   * real value.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  /**
   * Used for the six level-form strings, all of which must be present and non-null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * Serves the four optional boolean flags, where a JSON null and a missing key both end up as
   * Kotlin null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java).nullSafe()

  override fun toString(): String = "GeneratedJsonAdapter(GeneralSettingsBean)"

  override fun fromJson(reader: JsonReader): GeneralSettingsBean {
    // Every local starts as null, so once the loop ends, null in a required slot means its key
    // never appeared.
    var maximumMinutesPerDay: Int? = null
    var leaveTrackingEnabled: Boolean? = null
    var futureWorkingTimeTrackingEnabled: Boolean? = null
    var firstLevelSingularForm: String? = null
    var firstLevelPluralForm: String? = null
    var secondLevelSingularForm: String? = null
    var secondLevelPluralForm: String? = null
    var thirdLevelSingularForm: String? = null
    var thirdLevelPluralForm: String? = null
    var defaultWorkdayDuration: Int? = null
    var overtimeEnabled: Boolean? = null
    var ttApprovalsEnabled: Boolean? = null
    var ttLocksEnabled: Boolean? = null
    var weekStartDay: Int? = null
    var taskWorkflowEnabled: Boolean? = null
    reader.beginObject()
    // Keys may arrive in any order; if a key is repeated, the later value overwrites the earlier
    // one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maximumMinutesPerDay = nullableIntAdapter.fromJson(reader)
        1 -> leaveTrackingEnabled = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'leaveTrackingEnabled' was null at ${reader.path}")
        2 -> futureWorkingTimeTrackingEnabled = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'futureWorkingTimeTrackingEnabled' was null at ${reader.path}")
        3 -> firstLevelSingularForm = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'firstLevelSingularForm' was null at ${reader.path}")
        4 -> firstLevelPluralForm = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'firstLevelPluralForm' was null at ${reader.path}")
        5 -> secondLevelSingularForm = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'secondLevelSingularForm' was null at ${reader.path}")
        6 -> secondLevelPluralForm = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'secondLevelPluralForm' was null at ${reader.path}")
        7 -> thirdLevelSingularForm = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'thirdLevelSingularForm' was null at ${reader.path}")
        8 -> thirdLevelPluralForm = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'thirdLevelPluralForm' was null at ${reader.path}")
        9 -> defaultWorkdayDuration = nullableIntAdapter.fromJson(reader)
        10 -> overtimeEnabled = nullableBooleanAdapter.fromJson(reader)
        11 -> ttApprovalsEnabled = nullableBooleanAdapter.fromJson(reader)
        12 -> ttLocksEnabled = nullableBooleanAdapter.fromJson(reader)
        13 -> weekStartDay = nullableIntAdapter.fromJson(reader)
        14 -> taskWorkflowEnabled = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume a name it fails to match, so both the name and its value
          // must be skipped to keep the reader aligned; an extra entry such as "foo": [1, 2] is
          // dropped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run in argument order after the whole object is read, so when several fields
    // are missing, only the first one, leaveTrackingEnabled before the strings, is reported.
    return GeneralSettingsBean(maximumMinutesPerDay = maximumMinutesPerDay,
        leaveTrackingEnabled = leaveTrackingEnabled ?: throw JsonDataException("Required property 'leaveTrackingEnabled' missing at ${reader.path}"),
        futureWorkingTimeTrackingEnabled = futureWorkingTimeTrackingEnabled ?: throw JsonDataException("Required property 'futureWorkingTimeTrackingEnabled' missing at ${reader.path}"),
        firstLevelSingularForm = firstLevelSingularForm ?: throw JsonDataException("Required property 'firstLevelSingularForm' missing at ${reader.path}"),
        firstLevelPluralForm = firstLevelPluralForm ?: throw JsonDataException("Required property 'firstLevelPluralForm' missing at ${reader.path}"),
        secondLevelSingularForm = secondLevelSingularForm ?: throw JsonDataException("Required property 'secondLevelSingularForm' missing at ${reader.path}"),
        secondLevelPluralForm = secondLevelPluralForm ?: throw JsonDataException("Required property 'secondLevelPluralForm' missing at ${reader.path}"),
        thirdLevelSingularForm = thirdLevelSingularForm ?: throw JsonDataException("Required property 'thirdLevelSingularForm' missing at ${reader.path}"),
        thirdLevelPluralForm = thirdLevelPluralForm ?: throw JsonDataException("Required property 'thirdLevelPluralForm' missing at ${reader.path}"),
        defaultWorkdayDuration = defaultWorkdayDuration,
        overtimeEnabled = overtimeEnabled,
        ttApprovalsEnabled = ttApprovalsEnabled,
        ttLocksEnabled = ttLocksEnabled,
        weekStartDay = weekStartDay,
        taskWorkflowEnabled = taskWorkflowEnabled)
  }

  /**
   * A null bean is refused rather than written; callers that need null output must use this
   * adapter through nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: GeneralSettingsBean?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, though reading does not depend on
    // order. For the nullable properties, a null value is passed to the writer, and whether the
    // key then appears follows the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("maximumMinutesPerDay")
    nullableIntAdapter.toJson(writer, value.maximumMinutesPerDay)
    writer.name("leaveTrackingEnabled")
    booleanAdapter.toJson(writer, value.leaveTrackingEnabled)
    writer.name("futureWorkingTimeTrackingEnabled")
    booleanAdapter.toJson(writer, value.futureWorkingTimeTrackingEnabled)
    writer.name("firstLevelSingularForm")
    stringAdapter.toJson(writer, value.firstLevelSingularForm)
    writer.name("firstLevelPluralForm")
    stringAdapter.toJson(writer, value.firstLevelPluralForm)
    writer.name("secondLevelSingularForm")
    stringAdapter.toJson(writer, value.secondLevelSingularForm)
    writer.name("secondLevelPluralForm")
    stringAdapter.toJson(writer, value.secondLevelPluralForm)
    writer.name("thirdLevelSingularForm")
    stringAdapter.toJson(writer, value.thirdLevelSingularForm)
    writer.name("thirdLevelPluralForm")
    stringAdapter.toJson(writer, value.thirdLevelPluralForm)
    writer.name("defaultWorkdayDuration")
    nullableIntAdapter.toJson(writer, value.defaultWorkdayDuration)
    writer.name("overtimeEnabled")
    nullableBooleanAdapter.toJson(writer, value.overtimeEnabled)
    writer.name("ttApprovalsEnabled")
    nullableBooleanAdapter.toJson(writer, value.ttApprovalsEnabled)
    writer.name("ttLocksEnabled")
    nullableBooleanAdapter.toJson(writer, value.ttLocksEnabled)
    writer.name("weekStartDay")
    nullableIntAdapter.toJson(writer, value.weekStartDay)
    writer.name("taskWorkflowEnabled")
    nullableBooleanAdapter.toJson(writer, value.taskWorkflowEnabled)
    writer.endObject()
  }
}
