/*
 * Converts UserInfoBean to and from a JSON object with Moshi, handing each field to an Int,
 * Boolean, String or LocalDate adapter taken from the Moshi instance at construction. fromJson
 * walks the object's keys once against a fixed options table and stores each value in a nullable
 * local. It builds the bean only after the object is closed, so a missing field is reported only
 * at that point. The first six keys are required and non-null, while the other nine may be absent
 * or null. toJson writes all fifteen keys in a fixed order, writing JSON null for empty optional
 * fields.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class UserInfoBeanJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfoBean>() {
    /**
     * Each name's position in this table is the number selectName returns in fromJson, so
     * reordering or inserting a name here must be matched in the when branches there; a key not in
     * the table yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("workdayDuration",
            "canAccessAllProjects", "canManageCustomers", "canManageProjects", "canManageTasks",
            "canSubmitTT", "email", "firstName", "middleInitial", "lastName",
            "receiveProfileChangesNotification", "overtimeLevel", "enabledInAP", "hireDate",
            "requiresTTApproval")

    /**
     * nonNull makes the adapter fail on a JSON null instead of returning null, which is how the
     * required fields reject explicit nulls.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java).nonNull()

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter<Boolean>(Boolean::class.java).nonNull()

    /**
     * nullSafe reads a JSON null as Kotlin null and writes Kotlin null back as JSON null; the
     * nullable adapters serve the nine optional fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java).nullSafe()

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.java).nullSafe()

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.java).nullSafe()

    /**
     * The date's JSON form is whatever the given Moshi instance supplies for LocalDate; this
     * adapter adds only null handling.
     */
    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
            moshi.adapter<LocalDate?>(LocalDate::class.java).nullSafe()

    /**
     * The locals start as null so the code can tell, after the loop, which keys never appeared; a
     * key that repeats in the input overwrites its earlier value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): UserInfoBean {
        var workdayDuration: Int? = null
        var canAccessAllProjects: Boolean? = null
        var canManageCustomers: Boolean? = null
        var canManageProjects: Boolean? = null
        var canManageTasks: Boolean? = null
        var canSubmitTT: Boolean? = null
        var email: String? = null
        var firstName: String? = null
        var middleInitial: String? = null
        var lastName: String? = null
        var receiveProfileChangesNotification: Boolean? = null
        var overtimeLevel: Int? = null
        var enabledInAP: Boolean? = null
        var hireDate: LocalDate? = null
        var requiresTTApproval: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The elvis throw covers a null coming back from the non-null adapter, and its
                // message names the field and the reader's current path.
                0 -> workdayDuration = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'workdayDuration' was null at ${reader.path}")
                1 -> canAccessAllProjects = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'canAccessAllProjects' was null at ${reader.path}")
                2 -> canManageCustomers = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'canManageCustomers' was null at ${reader.path}")
                3 -> canManageProjects = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'canManageProjects' was null at ${reader.path}")
                4 -> canManageTasks = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'canManageTasks' was null at ${reader.path}")
                5 -> canSubmitTT = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'canSubmitTT' was null at ${reader.path}")
                // For optional fields a missing key and an explicit null both leave the local
                // null, so the two cases cannot be told apart afterwards.
                6 -> email = nullableStringAdapter.fromJson(reader)
                7 -> firstName = nullableStringAdapter.fromJson(reader)
                8 -> middleInitial = nullableStringAdapter.fromJson(reader)
                9 -> lastName = nullableStringAdapter.fromJson(reader)
                10 -> receiveProfileChangesNotification = nullableBooleanAdapter.fromJson(reader)
                11 -> overtimeLevel = nullableIntAdapter.fromJson(reader)
                12 -> enabledInAP = nullableBooleanAdapter.fromJson(reader)
                // hireDate stays null unless the key holds a date the LocalDate adapter can read.
                13 -> hireDate = nullableLocalDateAdapter.fromJson(reader)
                14 -> requiresTTApproval = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue drop the unknown key together with its whole value,
                    // including nested objects or arrays, so extra fields from the server do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the bean is built, so a missing-field error reports the path
        // after the object has been consumed.
        reader.endObject()
        // Required fields are checked in argument order; for example,
        // {"workdayDuration":480,"canAccessAllProjects":true} fails on canManageCustomers, the
        // first required field it lacks, and any absent optional field becomes null.
        return UserInfoBean(
                workdayDuration = workdayDuration ?: throw JsonDataException("Required property 'workdayDuration' missing at ${reader.path}"),
                canAccessAllProjects = canAccessAllProjects ?: throw JsonDataException("Required property 'canAccessAllProjects' missing at ${reader.path}"),
                canManageCustomers = canManageCustomers ?: throw JsonDataException("Required property 'canManageCustomers' missing at ${reader.path}"),
                canManageProjects = canManageProjects ?: throw JsonDataException("Required property 'canManageProjects' missing at ${reader.path}"),
                canManageTasks = canManageTasks ?: throw JsonDataException("Required property 'canManageTasks' missing at ${reader.path}"),
                canSubmitTT = canSubmitTT ?: throw JsonDataException("Required property 'canSubmitTT' missing at ${reader.path}"),
                email = email,
                firstName = firstName,
                middleInitial = middleInitial,
                lastName = lastName,
                receiveProfileChangesNotification = receiveProfileChangesNotification,
                overtimeLevel = overtimeLevel,
                enabledInAP = enabledInAP,
                hireDate = hireDate,
                requiresTTApproval = requiresTTApproval
        )
    }

    /**
     * A null bean is refused outright; callers who need to write null must use this adapter's
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: UserInfoBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the options order whatever order they were read in, and unknown keys
        // skipped by fromJson are not written back.
        writer.beginObject()
        writer.name("workdayDuration")
        intAdapter.toJson(writer, value.workdayDuration)
        writer.name("canAccessAllProjects")
        booleanAdapter.toJson(writer, value.canAccessAllProjects)
        writer.name("canManageCustomers")
        booleanAdapter.toJson(writer, value.canManageCustomers)
        writer.name("canManageProjects")
        booleanAdapter.toJson(writer, value.canManageProjects)
        writer.name("canManageTasks")
        booleanAdapter.toJson(writer, value.canManageTasks)
        writer.name("canSubmitTT")
        booleanAdapter.toJson(writer, value.canSubmitTT)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("middleInitial")
        nullableStringAdapter.toJson(writer, value.middleInitial)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("receiveProfileChangesNotification")
        nullableBooleanAdapter.toJson(writer, value.receiveProfileChangesNotification)
        writer.name("overtimeLevel")
        nullableIntAdapter.toJson(writer, value.overtimeLevel)
        writer.name("enabledInAP")
        nullableBooleanAdapter.toJson(writer, value.enabledInAP)
        writer.name("hireDate")
        // An absent hireDate is written as an explicit JSON null, not left out.
        nullableLocalDateAdapter.toJson(writer, value.hireDate)
        writer.name("requiresTTApproval")
        nullableBooleanAdapter.toJson(writer, value.requiresTTApproval)
        writer.endObject()
    }

    /**
     * This label appears only when the adapter is printed, for example in logs or error messages.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(UserInfoBean)"
    }
}
