/*
 * Converts TTRecordBean to and from a JSON object keyed date, taskId, spent and comment, handing
 * each value to an adapter taken from the supplied Moshi. Reading gathers fields into nullable
 * locals in whatever key order they arrive and skips unknown keys. The bean is built only after
 * the object closes, so an absent required key is reported as missing, while an explicit JSON null
 * is rejected as soon as it is read. Writing emits all four keys in a fixed order, and writes
 * comment as JSON null when it is absent.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class TTRecordBeanJsonAdapter(moshi: Moshi) : JsonAdapter<TTRecordBean>() {
    /**
     * The order of these names fixes the indices matched in fromJson: date 0, taskId 1, spent 2,
     * comment 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "taskId", "spent", "comment")
    private val localDateAdapter = moshi.adapter(LocalDate::class.java).nonNull()
    private val longAdapter = moshi.adapter(Long::class.java).nonNull()
    private val intAdapter = moshi.adapter(Int::class.java).nonNull()
    private val nullableStringAdapter = moshi.adapter(String::class.java).nullSafe()
    override fun fromJson(reader: JsonReader): TTRecordBean {
        var date: LocalDate? = null
        var taskId: Long? = null
        var spent: Int? = null
        var comment: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unlisted name, so a key
            // of "spent" lands in branch 2.
            when (reader.selectName(options)) {
                0 -> date = localDateAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'date' was null at " + reader.path)
                1 -> taskId = longAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'taskId' was null at " + reader.path)
                2 -> spent = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'spent' was null at " + reader.path)
                // Only comment accepts JSON null; if a key repeats, the later value overwrites the
                // earlier one, as for every field.
                3 -> comment = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here with JsonDataException, while a comment
        // that never appeared stays null.
        return TTRecordBean(
            date = date ?: throw JsonDataException("Required property 'date' missing at " + reader.path),
            taskId = taskId ?: throw JsonDataException("Required property 'taskId' missing at " + reader.path),
            spent = spent ?: throw JsonDataException("Required property 'spent' missing at " + reader.path),
            comment = comment
        )
    }

    override fun toJson(writer: JsonWriter, value: TTRecordBean?) {
        // A null bean is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        localDateAdapter.toJson(writer, value.date)
        writer.name("taskId")
        longAdapter.toJson(writer, value.taskId)
        writer.name("spent")
        intAdapter.toJson(writer, value.spent)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TTRecordBean)"
}
