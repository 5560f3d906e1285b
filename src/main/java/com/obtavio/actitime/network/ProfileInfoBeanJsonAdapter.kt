/*
 * Converts a ProfileInfoBean to and from a JSON object with five required keys: four strings and
 * one boolean. fromJson reads keys in any order into nullable locals. It matches each key by its
 * index in a prebuilt Options table and builds the bean only after the object is closed. toJson
 * writes the same five keys in a fixed order, using delegate adapters taken once from the Moshi
 * instance passed to the constructor.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class ProfileInfoBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileInfoBean>() {
  /**
   * Each name's position here is its branch number in fromJson's when, so reordering this list
   * without renumbering those branches would put values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "firstName",
      "middleInitial", "lastName", "receiveProfileChangesNotification")
  /**
   * nonNull makes this delegate refuse a JSON null for any of the four string keys instead of
   * returning it.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(ProfileInfoBean)"

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ProfileInfoBean {
    // Every local starts as null to mean "not seen yet"; if a key appears twice, the later value
    // overwrites the earlier one.
    var email: String? = null
    var firstName: String? = null
    var middleInitial: String? = null
    var lastName: String? = null
    var receiveProfileChangesNotification: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index from options, or -1 for any other key without
      // consuming that name, which is why the -1 branch must call skipName first.
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'email' was null at ${reader.path}")
        1 -> firstName = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'firstName' was null at ${reader.path}")
        2 -> middleInitial = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'middleInitial' was null at ${reader.path}")
        3 -> lastName = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'lastName' was null at ${reader.path}")
        4 -> receiveProfileChangesNotification = booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'receiveProfileChangesNotification' was null at " +
                "${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so extra
          // keys from the server do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required checks run in argument order after endObject, so for {"email":"a"} the error
    // names 'firstName', the first missing key.
    return ProfileInfoBean(
        email = email ?: throw JsonDataException("Required property 'email' missing at ${reader.path}"),
        firstName = firstName ?: throw JsonDataException("Required property 'firstName' missing at ${reader.path}"),
        middleInitial = middleInitial ?: throw JsonDataException("Required property 'middleInitial' missing at ${reader.path}"),
        lastName = lastName ?: throw JsonDataException("Required property 'lastName' missing at ${reader.path}"),
        receiveProfileChangesNotification = receiveProfileChangesNotification ?: throw JsonDataException("Required property 'receiveProfileChangesNotification' missing at ${reader.path}"))
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value: ProfileInfoBean?) {
    // The signature allows null but null is rejected here; callers that must write null need the
    // nullSafe wrapper named in the message.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("firstName")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("middleInitial")
    stringAdapter.toJson(writer, value.middleInitial)
    writer.name("lastName")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("receiveProfileChangesNotification")
    booleanAdapter.toJson(writer, value.receiveProfileChangesNotification)
    writer.endObject()
  }
}
