/*
 * Reads and writes UserNameInfo as a JSON object of four string keys, using one non-null String
 * adapter from Moshi. fromJson stores values by option index in nullable locals and skips unknown
 * keys. It builds the record after endObject, throwing JsonDataException if any key was null or
 * never appeared. toJson refuses a null record and writes the four keys in options order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserNameInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserNameInfo>() {
    /**
     * Positions 0 to 3 here are the case numbers fromJson branches on; unknown keys come back as
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("username", "firstName",
            "lastName", "middleName")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): UserNameInfo {
        // Null here means the key has not been seen yet; if a key repeats, the later value
        // replaces the earlier one.
        var username: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var middleName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, before the missing-key check after the loop.
                0 -> username = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'username' was null at ${reader.path}")
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'firstName' was null at ${reader.path}")
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'lastName' was null at ${reader.path}")
                3 -> middleName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'middleName' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their full values are discarded, so extra server fields are
                    // ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"username":"a","firstName":"b","lastName":"c"} passes the loop but throws
        // here because middleName never appeared.
        return UserNameInfo(
                username = username ?: throw JsonDataException("Required property 'username' missing at ${reader.path}"),
                firstName = firstName ?: throw JsonDataException("Required property 'firstName' missing at ${reader.path}"),
                lastName = lastName ?: throw JsonDataException("Required property 'lastName' missing at ${reader.path}"),
                middleName = middleName ?: throw JsonDataException("Required property 'middleName' missing at ${reader.path}")
        )
    }

    /**
     * Every field is non-null, so all four keys are always written with string values.
     */
    override fun toJson(writer: JsonWriter, value: UserNameInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("middleName")
        stringAdapter.toJson(writer, value.middleName)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserNameInfo)"
    }
}
