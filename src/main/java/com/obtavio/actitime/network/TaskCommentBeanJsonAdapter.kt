/*
 * Converts TaskCommentBean to and from a JSON object with Moshi. The constructor fetches one
 * sub-adapter per field type. fromJson reads the keys in any order into locals and builds the bean
 * only after the object closes. toJson writes all eight keys in a fixed order. Six fields are
 * required and reject null, while updatedTimestamp and updatedUserId may be null or missing.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.Instant

class TaskCommentBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskCommentBean>() {
    /**
     * selectName returns positions in this list, so index 0 is id and 7 is deleted, and the when
     * branches below must keep the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "taskId", "userId", "creationTimestamp", "updatedTimestamp", "updatedUserId", "text", "deleted")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()
    /**
     * Both Instant fields use whatever conversion the given Moshi resolves for Instant, and that
     * lookup happens once, when this adapter is built.
     */
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java).nonNull()
    /**
     * nullSafe turns a JSON null into a Kotlin null instead of failing, which the two optional
     * fields need.
     */
    private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java).nullSafe()
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java).nullSafe()
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()
    override fun toString() = "GeneratedJsonAdapter(TaskCommentBean)"

    /**
     * A key repeated in the input overwrites the value read earlier, and keys that match no option
     * are skipped along with their values.
     */
    override fun fromJson(reader: JsonReader): TaskCommentBean {
        var id: Long? = null
        var taskId: Long? = null
        var userId: Long? = null
        var creationTimestamp: Instant? = null
        var updatedTimestamp: Instant? = null
        var updatedUserId: Long? = null
        var text: String? = null
        var deleted: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> taskId = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'taskId' was null at ${reader.path}")
                2 -> userId = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'userId' was null at ${reader.path}")
                3 -> creationTimestamp = instantAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'creationTimestamp' was null at ${reader.path}")
                4 -> updatedTimestamp = nullableInstantAdapter.fromJson(reader)
                5 -> updatedUserId = nullableLongAdapter.fromJson(reader)
                6 -> text = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
                7 -> deleted = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'deleted' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are caught only here, after the whole object has been read. For
        // example, input with the other seven keys but no text fails with the text message, while
        // a missing updatedUserId just yields null.
        return TaskCommentBean(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                taskId = taskId ?: throw JsonDataException("Required property 'taskId' missing at ${reader.path}"),
                userId = userId ?: throw JsonDataException("Required property 'userId' missing at ${reader.path}"),
                creationTimestamp = creationTimestamp ?: throw JsonDataException("Required property 'creationTimestamp' missing at ${reader.path}"),
                updatedTimestamp = updatedTimestamp,
                updatedUserId = updatedUserId,
                text = text ?: throw JsonDataException("Required property 'text' missing at ${reader.path}"),
                deleted = deleted ?: throw JsonDataException("Required property 'deleted' missing at ${reader.path}")
                )
    }

    /**
     * Writes keys in the same order as the options list, and refuses a null bean because it has no
     * JSON form here.
     */
    override fun toJson(writer: JsonWriter, value: TaskCommentBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("taskId")
        longAdapter.toJson(writer, value.taskId)
        writer.name("userId")
        longAdapter.toJson(writer, value.userId)
        writer.name("creationTimestamp")
        instantAdapter.toJson(writer, value.creationTimestamp)
        writer.name("updatedTimestamp")
        nullableInstantAdapter.toJson(writer, value.updatedTimestamp)
        writer.name("updatedUserId")
        nullableLongAdapter.toJson(writer, value.updatedUserId)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value.deleted)
        writer.endObject()
    }
}
