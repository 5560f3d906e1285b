/*
 * Converts LoginResult to and from a JSON object with ten keys. fromJson reads the keys in any
 * order into local variables, skips unknown keys, and then requires resultCode and userId before
 * it builds the object. toJson writes all ten keys in declaration order. Each field's behaviour on
 * null depends on its adapter: the two required fields use nonNull adapters, and the eight
 * optional ones use nullSafe adapters.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.threeten.bp.LocalDate

class LoginResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginResult>() {
    /**
     * A key's position in this list is the number selectName returns, so this order must match the
     * branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "userId",
        "serverUUID", "availableServices", "trialExpirationDate", "activeLicenseHash", "canManageLicenses",
        "productIntegrated", "userNameInfo", "serverInfo")
    /**
     * resultCode and userId use nonNull adapters, so a JSON null for either throws
     * JsonDataException, while the nullSafe adapters below return null for a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nullSafe()
    private val nullableListOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java)).nullSafe()
    private val nullableLocalDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java).nullSafe()
    private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nullSafe()
    private val nullableUserNameInfoAdapter: JsonAdapter<UserNameInfo> = moshi.adapter(UserNameInfo::class.java).nullSafe()
    private val nullableServerInfoAdapter: JsonAdapter<ServerInfo> = moshi.adapter(ServerInfo::class.java).nullSafe()

    /**
     * Every local starts as null, so an optional key that is missing leaves its field null. For
     * example, {"userId":5,"resultCode":"OK","extra":1} sets userId through index 1 and resultCode
     * through index 0, skips "extra" at -1, and yields LoginResult("OK", 5, null, null, null,
     * null, null, null, null, null).
     */
    override fun fromJson(reader: JsonReader): LoginResult {
        var resultCode: String? = null
        var userId: Long? = null
        var serverUUID: String? = null
        var availableServices: List<String>? = null
        var trialExpirationDate: LocalDate? = null
        var activeLicenseHash: String? = null
        var canManageLicenses: Boolean? = null
        var productIntegrated: Boolean? = null
        var userNameInfo: UserNameInfo? = null
        var serverInfo: ServerInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resultCode = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'resultCode' was null at " + reader.path)
                }

                1 -> {
                    userId = longAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'userId' was null at " + reader.path)
                }

                2 -> serverUUID = nullableStringAdapter.fromJson(reader)
                3 -> availableServices = nullableListOfStringAdapter.fromJson(reader)
                4 -> trialExpirationDate = nullableLocalDateAdapter.fromJson(reader)
                // This field shares nullableStringAdapter with serverUUID because both are
                // nullable strings.
                5 -> activeLicenseHash = nullableStringAdapter.fromJson(reader)
                6 -> canManageLicenses = nullableBooleanAdapter.fromJson(reader)
                7 -> productIntegrated = nullableBooleanAdapter.fromJson(reader)
                8 -> userNameInfo = nullableUserNameInfoAdapter.fromJson(reader)
                9 -> serverInfo = nullableServerInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped so that the reader stays
                    // positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs after endObject, so a missing resultCode or userId is reported with the path
        // after the whole object; the other eight fields pass through as they were read, possibly
        // null.
        return LoginResult(
            resultCode = resultCode ?: throw JsonDataException("Required property 'resultCode' missing at " + reader.path),
            userId = userId ?: throw JsonDataException("Required property 'userId' missing at " + reader.path),
            serverUUID = serverUUID,
            availableServices = availableServices,
            trialExpirationDate = trialExpirationDate,
            activeLicenseHash = activeLicenseHash,
            canManageLicenses = canManageLicenses,
            productIntegrated = productIntegrated,
            userNameInfo = userNameInfo,
            serverInfo = serverInfo
        )
    }

    override fun toJson(writer: JsonWriter, value: LoginResult?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in declaration order. A null optional field is written as a JSON
        // null, and whether its name then appears in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("resultCode")
        stringAdapter.toJson(writer, value.resultCode)
        writer.name("userId")
        longAdapter.toJson(writer, value.userId)
        writer.name("serverUUID")
        nullableStringAdapter.toJson(writer, value.serverUUID)
        writer.name("availableServices")
        nullableListOfStringAdapter.toJson(writer, value.availableServices)
        writer.name("trialExpirationDate")
        nullableLocalDateAdapter.toJson(writer, value.trialExpirationDate)
        writer.name("activeLicenseHash")
        nullableStringAdapter.toJson(writer, value.activeLicenseHash)
        writer.name("canManageLicenses")
        nullableBooleanAdapter.toJson(writer, value.canManageLicenses)
        writer.name("productIntegrated")
        nullableBooleanAdapter.toJson(writer, value.productIntegrated)
        writer.name("userNameInfo")
        nullableUserNameInfoAdapter.toJson(writer, value.userNameInfo)
        writer.name("serverInfo")
        nullableServerInfoAdapter.toJson(writer, value.serverInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LoginResult)"
}
