/*
 * Reads and writes a `Revisions` value as one flat JSON object of sixteen revision numbers.
 * `fromJson` collects each field into a nullable local and builds `Revisions` only after the whole
 * object is read. The first eleven names are required and the last five may be absent or null.
 * `toJson` writes every name in the same fixed order as the options list. Both directions share
 * the options order and the two Long adapters, so the name list, the `when` branches and the
 * writer calls must be kept in step.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi codegen adapter for [Revisions].
 *
 *   - 16-name Options trie.
 *   - Required Longs via [Moshi.adapter] `.nonNull()`.
 *   - Optional Longs via [Moshi.adapter] `.nullSafe()`.
 *   - Unknown name → skipName() + skipValue().
 */
class RevisionsJsonAdapter(moshi: Moshi) : JsonAdapter<Revisions>() {

    /**
     * The position of each name here is the index that `selectName` returns, so it must match the
     * `when` branches below. For example, "tasksRevision" is the seventh name, gives index 6, and
     * lands in branch 6. Reordering or inserting a name without renumbering the branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "generalSettingsRevision",
        "userInfoRevision",
        "assignmentsRevision",
        "customersRevision",
        "projectsRevision",
        "billingTypesRevision",
        "tasksRevision",
        "ttRecordsRevision",
        "leaveTypesRevision",
        "leaveRecordsRevision",
        "invertedDaysRevision",
        "approvesRevision",
        "locksRevision",
        "overtimeRevision",
        "workflowStatusesRevision",
        "taskCommentsRevision",
    )

    /**
     * Used for the eleven required fields. A JSON null fails while reading, and a number that
     * cannot be represented exactly as a long also fails.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java).nonNull()
    /**
     * Used for the five optional fields. On reading, a JSON null becomes Kotlin null. On writing,
     * a null is emitted as a JSON null value.
     */
    private val optionalLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.java).nullSafe()

    /**
     * Expects the reader to be positioned at the start of an object. It consumes that object
     * completely, including unknown members, so the caller's reader ends just past it.
     */
    override fun fromJson(reader: JsonReader): Revisions {
        // Null here means "not seen yet". If a key appears twice, the later value overwrites the
        // earlier one, and for optional fields a later null also clears an earlier number.
        var generalSettingsRevision: Long? = null
        var userInfoRevision: Long? = null
        var assignmentsRevision: Long? = null
        var customersRevision: Long? = null
        var projectsRevision: Long? = null
        var billingTypesRevision: Long? = null
        var tasksRevision: Long? = null
        var ttRecordsRevision: Long? = null
        var leaveTypesRevision: Long? = null
        var leaveRecordsRevision: Long? = null
        var invertedDaysRevision: Long? = null
        var approvesRevision: Long? = null
        var locksRevision: Long? = null
        var overtimeRevision: Long? = null
        var workflowStatusesRevision: Long? = null
        var taskCommentsRevision: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // `selectName` returns -1 for a name not in the options. In that case the name is
            // still unread, which is why the -1 branch must skip both the name and its value.
            when (reader.selectName(options)) {
                // An explicit null for a required field fails here with a "Non-null value" error,
                // which is separate from the "missing" error raised after the loop.
                0 -> generalSettingsRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'generalSettingsRevision' was null at ${reader.path}")
                1 -> userInfoRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'userInfoRevision' was null at ${reader.path}")
                2 -> assignmentsRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'assignmentsRevision' was null at ${reader.path}")
                3 -> customersRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'customersRevision' was null at ${reader.path}")
                4 -> projectsRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'projectsRevision' was null at ${reader.path}")
                5 -> billingTypesRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'billingTypesRevision' was null at ${reader.path}")
                6 -> tasksRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'tasksRevision' was null at ${reader.path}")
                7 -> ttRecordsRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'ttRecordsRevision' was null at ${reader.path}")
                8 -> leaveTypesRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'leaveTypesRevision' was null at ${reader.path}")
                9 -> leaveRecordsRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'leaveRecordsRevision' was null at ${reader.path}")
                10 -> invertedDaysRevision = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'invertedDaysRevision' was null at ${reader.path}")
                // For optional fields, an explicit null and an absent key both leave the field
                // null, so a decoded `Revisions` cannot tell the two apart.
                11 -> approvesRevision = optionalLongAdapter.fromJson(reader)
                12 -> locksRevision = optionalLongAdapter.fromJson(reader)
                13 -> overtimeRevision = optionalLongAdapter.fromJson(reader)
                14 -> workflowStatusesRevision = optionalLongAdapter.fromJson(reader)
                15 -> taskCommentsRevision = optionalLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after the closing brace, so a missing field is reported
        // even if it would have come last.
        reader.endObject()

        // Each required local that is still null means its key never appeared. For example,
        // `{"userInfoRevision":1}` fails on `generalSettingsRevision` first, because the checks
        // run in constructor-argument order.
        return Revisions(
            generalSettingsRevision = generalSettingsRevision
                ?: throw JsonDataException("Required property 'generalSettingsRevision' missing at ${reader.path}"),
            userInfoRevision = userInfoRevision
                ?: throw JsonDataException("Required property 'userInfoRevision' missing at ${reader.path}"),
            assignmentsRevision = assignmentsRevision
                ?: throw JsonDataException("Required property 'assignmentsRevision' missing at ${reader.path}"),
            customersRevision = customersRevision
                ?: throw JsonDataException("Required property 'customersRevision' missing at ${reader.path}"),
            projectsRevision = projectsRevision
                ?: throw JsonDataException("Required property 'projectsRevision' missing at ${reader.path}"),
            billingTypesRevision = billingTypesRevision
                ?: throw JsonDataException("Required property 'billingTypesRevision' missing at ${reader.path}"),
            tasksRevision = tasksRevision
                ?: throw JsonDataException("Required property 'tasksRevision' missing at ${reader.path}"),
            ttRecordsRevision = ttRecordsRevision
                ?: throw JsonDataException("Required property 'ttRecordsRevision' missing at ${reader.path}"),
            leaveTypesRevision = leaveTypesRevision
                ?: throw JsonDataException("Required property 'leaveTypesRevision' missing at ${reader.path}"),
            leaveRecordsRevision = leaveRecordsRevision
                ?: throw JsonDataException("Required property 'leaveRecordsRevision' missing at ${reader.path}"),
            invertedDaysRevision = invertedDaysRevision
                ?: throw JsonDataException("Required property 'invertedDaysRevision' missing at ${reader.path}"),
            approvesRevision = approvesRevision,
            locksRevision = locksRevision,
            overtimeRevision = overtimeRevision,
            workflowStatusesRevision = workflowStatusesRevision,
            taskCommentsRevision = taskCommentsRevision,
        )
    }

    /**
     * Writes all sixteen names in the options order, with no check that the values are in any
     * order or range.
     */
    override fun toJson(writer: JsonWriter, value: Revisions?) {
        // A null `Revisions` is not written as JSON null. Callers that need that must wrap this
        // adapter in `nullSafe()`.
        val v = value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("generalSettingsRevision")
        longAdapter.toJson(writer, v.generalSettingsRevision)
        writer.name("userInfoRevision")
        longAdapter.toJson(writer, v.userInfoRevision)
        writer.name("assignmentsRevision")
        longAdapter.toJson(writer, v.assignmentsRevision)
        writer.name("customersRevision")
        longAdapter.toJson(writer, v.customersRevision)
        writer.name("projectsRevision")
        longAdapter.toJson(writer, v.projectsRevision)
        writer.name("billingTypesRevision")
        longAdapter.toJson(writer, v.billingTypesRevision)
        writer.name("tasksRevision")
        longAdapter.toJson(writer, v.tasksRevision)
        writer.name("ttRecordsRevision")
        longAdapter.toJson(writer, v.ttRecordsRevision)
        writer.name("leaveTypesRevision")
        longAdapter.toJson(writer, v.leaveTypesRevision)
        writer.name("leaveRecordsRevision")
        longAdapter.toJson(writer, v.leaveRecordsRevision)
        writer.name("invertedDaysRevision")
        longAdapter.toJson(writer, v.invertedDaysRevision)
        // The optional fields are written as null values. Whether the name and null pair appears
        // in the output depends on the writer's `serializeNulls` setting.
        writer.name("approvesRevision")
        optionalLongAdapter.toJson(writer, v.approvesRevision)
        writer.name("locksRevision")
        optionalLongAdapter.toJson(writer, v.locksRevision)
        writer.name("overtimeRevision")
        optionalLongAdapter.toJson(writer, v.overtimeRevision)
        writer.name("workflowStatusesRevision")
        optionalLongAdapter.toJson(writer, v.workflowStatusesRevision)
        writer.name("taskCommentsRevision")
        optionalLongAdapter.toJson(writer, v.taskCommentsRevision)
        writer.endObject()
    }

    /**
     * Fixed label for logs and debugging. It carries no state.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Revisions)"
}
