/*
 * Converts a UserBean to and from a JSON object with the keys id, firstName and lastName through
 * Moshi. Reading accepts the keys in any order, skips unknown ones and builds the bean only once
 * the whole object is consumed. Writing always emits all three keys in a fixed order, using the
 * same long and string adapters.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserBean>() {
  /**
   * selectName returns the index of a matched key here (0 id, 1 firstName, 2 lastName) or -1, so
   * the when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "firstName", "lastName")

  /**
   * nonNull makes these delegate adapters reject a JSON null rather than return it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("UserBean").append(')')
  }

  override fun fromJson(reader: JsonReader): UserBean {
    var id: Long? = null
    var firstName: String? = null
    var lastName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> firstName = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'firstName' was null at ${reader.path}")
        2 -> lastName = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'lastName' was null at ${reader.path}")
        -1 -> {
          // An unknown key's name and value are both consumed so the reader lands on the next
          // pair.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys leave their locals null and fail here; a repeated key keeps its last value.
    return UserBean(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        firstName = firstName ?: throw
            JsonDataException("Required property 'firstName' missing at ${reader.path}"),
        lastName = lastName ?: throw
            JsonDataException("Required property 'lastName' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: UserBean?) {
    // Nulls are refused unless the adapter is wrapped with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("firstName")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value.lastName)
    writer.endObject()
  }
}
