/*
 * Converts LeaveSubmitResult to and from a JSON object with the keys date and resultCode. The date
 * goes through whatever LocalDate adapter the given Moshi supplies, and the code goes through
 * Moshi's String adapter. fromJson collects the fields into locals in any key order and builds the
 * result only after the object closes, so a missing key fails at that point. toJson always writes
 * both keys in a fixed order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class LeaveSubmitResultJsonAdapter(moshi: Moshi) : JsonAdapter<LeaveSubmitResult>() {

    /**
     * selectName returns a key's position in this list, so 0 is date and 1 is resultCode; any
     * other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "resultCode")

    private val localDateAdapter: JsonAdapter<LocalDate> =
        moshi.adapter(LocalDate::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): LeaveSubmitResult {
        var date: LocalDate? = null
        var resultCode: String? = null

        reader.beginObject()
        // Keys may arrive in any order; if a key repeats, the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    date = localDateAdapter.fromJson(reader)
                    if (date == null) {
                        throw JsonDataException("Non-null value 'date' was null at ${reader.path}")
                    }
                }

                1 -> {
                    resultCode = stringAdapter.fromJson(reader)
                    if (resultCode == null) {
                        throw JsonDataException("Non-null value 'resultCode' was null at ${reader.path}")
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name alone would leave its value as the next token, so the
                    // value is skipped as well.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return LeaveSubmitResult(
            date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}"),
            resultCode = resultCode ?: throw JsonDataException("Required property 'resultCode' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: LeaveSubmitResult?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        localDateAdapter.toJson(writer, value.date)
        writer.name("resultCode")
        stringAdapter.toJson(writer, value.resultCode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LeaveSubmitResult)"
}
