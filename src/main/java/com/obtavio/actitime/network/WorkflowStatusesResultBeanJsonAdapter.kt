/*
 * Converts a WorkflowStatusesResultBean to and from a JSON object holding an "objects" array and a
 * "currentRevision" number. The list goes through a Moshi adapter built for
 * List<WorkflowStatusBean>, which handles each element with the adapter the Moshi instance
 * supplies for WorkflowStatusBean. Unknown keys are skipped. A null or missing key raises
 * JsonDataException, and the missing-key checks run only after the object is closed.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * @see WorkflowStatusesResultBean
 */
class WorkflowStatusesResultBeanJsonAdapter(moshi: Moshi) : JsonAdapter<WorkflowStatusesResultBean>() {
    /**
     * selectName returns 0 for "objects" and 1 for "currentRevision", which must match the branch
     * indices in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        /** List of workflow items */
        "objects",
        // Current revision of workflow
        "currentRevision",
    )

    /**
     * Types.newParameterizedType keeps the element type, which a plain List::class.java lookup
     * would lose to erasure.
     */
    private val listOfWorkflowStatusBeanAdapter: JsonAdapter<List<WorkflowStatusBean>> = moshi.adapter<List<WorkflowStatusBean>>(
        Types.newParameterizedType(List::class.java, WorkflowStatusBean::class.java)
    ).nonNull()

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java
    ).nonNull()

    override fun fromJson(reader: JsonReader): WorkflowStatusesResultBean {
        var objects: List<WorkflowStatusBean>? = null
        var currentRevision: Long? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> objects = listOfWorkflowStatusBeanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'objects' was null at ${reader.path}"
                )
                1 -> currentRevision = longAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'currentRevision' was null at ${reader.path}"
                )
                -1 -> {
                    // For an unmatched key, the name and its whole value are discarded, including
                    // any nested arrays or objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty "objects" array passes and yields an empty list; only an absent or null value
        // fails.
        return WorkflowStatusesResultBean(
            objects = objects ?: throw JsonDataException(
                "Required property 'objects' missing at ${reader.path}"
            ),
            currentRevision = currentRevision ?: throw JsonDataException(
                "Required property 'currentRevision' missing at ${reader.path}"
            ),
        )
    }

    /**
     * A null argument throws NullPointerException instead of writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: WorkflowStatusesResultBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("objects")
        listOfWorkflowStatusBeanAdapter.toJson(writer, value.objects)
        writer.name("currentRevision")
        longAdapter.toJson(writer, value.currentRevision)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WorkflowStatusesResultBean)"
}
