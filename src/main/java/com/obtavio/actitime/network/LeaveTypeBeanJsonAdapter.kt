/*
 * Reads and writes LeaveTypeBean as a JSON object with seven keys, one per property. fromJson
 * keeps every property in a nullable local and fills it as keys arrive in any order. After the
 * closing brace it checks the five non-nullable properties before calling the constructor, and
 * name and iconId stay null when absent. toJson writes all seven keys in declaration order and
 * shares one Boolean adapter across the three flags.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LeaveTypeBeanJsonAdapter(moshi: Moshi) : JsonAdapter<LeaveTypeBean>() {

    /**
     * Index order here must match the when branches in fromJson: 0 is id through 6 is planned, and
     * unknown keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "deleted",
        "archived",
        "iconId",
        "position",
        "planned"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType).nonNull()

    /**
     * nullSafe lets a JSON null decode to null and a null property encode as JSON null, which name
     * and iconId need.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java).nullSafe()

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType).nonNull()

    /**
     * Built from the primitive int type but wrapped in nullSafe so iconId accepts null; intAdapter
     * below is the non-null counterpart for position.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaPrimitiveType).nullSafe()

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType).nonNull()

    override fun fromJson(reader: JsonReader): LeaveTypeBean {
        var id: Long? = null
        var name: String? = null
        var deleted: Boolean? = null
        var archived: Boolean? = null
        var iconId: Int? = null
        var position: Int? = null
        var planned: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                    }
                }

                // No null check here: an explicit null and a missing key both leave name null.
                1 -> name = nullableStringAdapter.fromJson(reader)

                2 -> {
                    deleted = booleanAdapter.fromJson(reader)
                    if (deleted == null) {
                        throw JsonDataException("Non-null value 'deleted' was null at ${reader.path}")
                    }
                }

                3 -> {
                    archived = booleanAdapter.fromJson(reader)
                    if (archived == null) {
                        throw JsonDataException("Non-null value 'archived' was null at ${reader.path}")
                    }
                }

                4 -> iconId = nullableIntAdapter.fromJson(reader)

                5 -> {
                    position = intAdapter.fromJson(reader)
                    if (position == null) {
                        throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
                    }
                }

                6 -> {
                    planned = booleanAdapter.fromJson(reader)
                    if (planned == null) {
                        throw JsonDataException("Non-null value 'planned' was null at ${reader.path}")
                    }
                }

                -1 -> {
                    // Unknown name. Skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required checks run only after the whole object is read, so a missing key is
        // reported with the reader's path once the object has closed. For example,
        // {"id":5,"deleted":false,"archived":false,"position":2,"planned":true} passes every check
        // and yields name and iconId as null.
        reader.endObject()

        if (id == null) {
            throw JsonDataException("Required property 'id' missing at ${reader.path}")
        }
        if (deleted == null) {
            throw JsonDataException("Required property 'deleted' missing at ${reader.path}")
        }
        if (archived == null) {
            throw JsonDataException("Required property 'archived' missing at ${reader.path}")
        }
        if (position == null) {
            throw JsonDataException("Required property 'position' missing at ${reader.path}")
        }
        if (planned == null) {
            throw JsonDataException("Required property 'planned' missing at ${reader.path}")
        }

        // Smart casts from the checks above let the nullable locals pass as the non-null Long,
        // Boolean and Int parameters.
        return LeaveTypeBean(
            id = id,
            name = name,
            deleted = deleted,
            archived = archived,
            iconId = iconId,
            position = position,
            planned = planned
        )
    }

    override fun toJson(writer: JsonWriter, value: LeaveTypeBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)

        // For a null name or iconId the nullable adapter emits JSON null, and whether the pair
        // then appears in the output depends on the writer's serializeNulls setting.
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("deleted")
        booleanAdapter.toJson(writer, value.deleted)

        writer.name("archived")
        booleanAdapter.toJson(writer, value.archived)

        writer.name("iconId")
        nullableIntAdapter.toJson(writer, value.iconId)

        writer.name("position")
        intAdapter.toJson(writer, value.position)

        writer.name("planned")
        booleanAdapter.toJson(writer, value.planned)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LeaveTypeBean)"
}
