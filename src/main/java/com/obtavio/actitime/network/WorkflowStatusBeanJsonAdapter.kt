/*
 * Converts a WorkflowStatusBean to and from a JSON object with five keys, using Moshi. fromJson
 * reads the keys in any order into nullable locals through per-type delegate adapters and skips
 * keys it does not know. It builds the bean only after the object closes, so a null value or a
 * missing key raises JsonDataException. toJson writes the same five keys back in a fixed order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WorkflowStatusBeanJsonAdapter(moshi: Moshi) : JsonAdapter<WorkflowStatusBean>() {
    /**
     * The index order here is what the when branches in fromJson rely on: selectName returns 0 for
     * "id" through 4 for "position", so reordering or adding keys means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "colorId",
        "completed",
        "position"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java
    ).nonNull()
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java
    ).nonNull()
    /**
     * This adapter is shared by colorId and position; nonNull() makes it reject a JSON null rather
     * than return it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java
    ).nonNull()
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java
    ).nonNull()

    /**
     * Each key overwrites its local, so a duplicate key keeps the last value seen:
     * {"id":1,"id":2,...} yields id 2.
     */
    override fun fromJson(reader: JsonReader): WorkflowStatusBean {
        var id: Long? = null
        var name: String? = null
        var colorId: Int? = null
        var completed: Boolean? = null
        var position: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at ${reader.path}"
                )
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'name' was null at ${reader.path}"
                )
                2 -> colorId = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'colorId' was null at ${reader.path}"
                )
                3 -> completed = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'completed' was null at ${reader.path}"
                )
                4 -> position = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'position' was null at ${reader.path}"
                )
                -1 -> {
                    // selectName found no match and left the name unread, so the name and then its
                    // whole value are consumed to keep the reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required checks run in declaration order, so {"id":1,"name":"Done"} fails on
        // colorId, the first property that is absent.
        reader.endObject()
        return WorkflowStatusBean(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            colorId = colorId ?: throw JsonDataException("Required property 'colorId' missing at ${reader.path}"),
            completed = completed ?: throw JsonDataException(
                "Required property 'completed' missing at ${reader.path}"
            ),
            position = position ?: throw JsonDataException(
                "Required property 'position' missing at ${reader.path}"
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: WorkflowStatusBean?) {
        // Writing a null bean is refused; a caller that needs null output wraps this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys come out in this fixed order whatever order they were read in.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("colorId")
        intAdapter.toJson(writer, value.colorId)
        writer.name("completed")
        booleanAdapter.toJson(writer, value.completed)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(WorkflowStatusBean)"
    }
}
