/*
 * Reads and writes TTSubmitResult as a JSON object keyed date, taskId and resultCode, using
 * adapters fetched once from the supplied Moshi. All three values are required and non-null. A
 * JSON null fails as soon as it is read, while an absent key fails only after the whole object has
 * been consumed. Unknown keys are skipped, so extra fields do not stop parsing.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class TTSubmitResultJsonAdapter(moshi: Moshi) : JsonAdapter<TTSubmitResult>() {
    /**
     * Key order here sets the indices used in fromJson: date 0, taskId 1, resultCode 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "taskId", "resultCode")
    private val localDateAdapter = moshi.adapter(LocalDate::class.java).nonNull()
    private val longAdapter = moshi.adapter(Long::class.java).nonNull()
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()
    override fun fromJson(reader: JsonReader): TTSubmitResult {
        var date: LocalDate? = null
        var taskId: Long? = null
        var resultCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order; a duplicated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> date = localDateAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'date' was null at " + reader.path)
                1 -> taskId = longAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'taskId' was null at " + reader.path)
                2 -> resultCode = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'resultCode' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key raises JsonDataException, checked in the order date, taskId,
        // resultCode.
        return TTSubmitResult(
            date = date ?: throw JsonDataException("Required property 'date' missing at " + reader.path),
            taskId = taskId ?: throw JsonDataException("Required property 'taskId' missing at " + reader.path),
            resultCode = resultCode ?: throw JsonDataException(
                    "Required property 'resultCode' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: TTSubmitResult?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        localDateAdapter.toJson(writer, value.date)
        writer.name("taskId")
        longAdapter.toJson(writer, value.taskId)
        writer.name("resultCode")
        // resultCode goes through the non-null adapter, so the output never carries a null code.
        stringAdapter.toJson(writer, value.resultCode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TTSubmitResult)"
}
