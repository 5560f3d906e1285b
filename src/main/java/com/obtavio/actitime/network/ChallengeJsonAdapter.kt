/*
 * Reads and writes Challenge as a JSON object through Moshi. fromJson walks the object's names in
 * any order, matches each by its index in options and stores the value in a local. Only after the
 * object closes does it build the Challenge, failing when challengeValue or sessionId never
 * appeared. toJson writes the same four names in a fixed order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChallengeJsonAdapter (
  moshi: Moshi
) : JsonAdapter<Challenge>() {
  /**
   * Each name's index here is the branch number used in fromJson, so reordering this list means
   * reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("challengeValue", "sessionId",
      "version", "build")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java).nonNull()

  /**
   * Returns null for a JSON null, so version and build may be null or absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String>(String::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): Challenge = reader.run {
    var challengeValue: String? = null
    var sessionId: String? = null
    var version: String? = null
    var build: String? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> challengeValue = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'challengeValue' was null at ${reader.path}")
        1 -> sessionId = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'sessionId' was null at ${reader.path}")
        2 -> version = nullableStringAdapter.fromJson(reader)
        3 -> build = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    Challenge(
        challengeValue = challengeValue ?: throw JsonDataException(
        "Required property 'challengeValue' missing at ${reader.path}"),
        sessionId = sessionId ?: throw JsonDataException(
        "Required property 'sessionId' missing at ${reader.path}"),
        version = version,
        build = build
    )
  }

  override fun toJson(writer: JsonWriter, value: Challenge?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("challengeValue")
      stringAdapter.toJson(writer, value.challengeValue)
      name("sessionId")
      stringAdapter.toJson(writer, value.sessionId)
      name("version")
      nullableStringAdapter.toJson(writer, value.version)
      name("build")
      nullableStringAdapter.toJson(writer, value.build)
      endObject()
    }
  }

  override fun toString(): String = "GeneratedJsonAdapter(Challenge)"
}
