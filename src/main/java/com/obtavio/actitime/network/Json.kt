package com.obtavio.actitime.network

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.io.IOException
import java.lang.reflect.Type

/**
 * Moshi JSON functionality. Use [encode] to produce the request JSON string, [decode]
 * to decode the response JSON.
 */
object Json {

    /**
     * Adapters lets this instance read and write Instant and LocalDate, which beans such as
     * LeaveRecordBean need.
     */
    private val moshi: Moshi = Moshi.Builder().add(Adapters).build()

    /**
     * Generates the request JSON string based on the given request object.
     *
     * @param request The request object to encode.
     *
     * @return The request JSON string.
     */
    fun encode(request: RpcRequest): String = moshi.adapter(RpcRequest::class.java).toJson(request)

    /**
     * Decodes the response JSON.
     *
     * @param response The response JSON string to be decoded.
     * @param resultType The `Type` of the expected result (or the non-generic part of the result).
     * @param resultInnerType The additional `Type` argument for the generic part of the result.
     *
     * @return The decoded response envelope object of type [RpcResponse].
     */
    @Suppress("UNCHECKED_CAST")
    fun decode(
            response: String, resultType: Type, resultInnerType: Type?
    ): RpcResponse<Any> {
        // With resultType List and resultInnerType LeaveRecordBean this builds
        // RpcResponse<List<LeaveRecordBean>>; without an inner type it builds
        // RpcResponse<resultType>.
        val type = Types.newParameterizedType(
                RpcResponse::class.java, if (resultInnerType != null) Types.newParameterizedType(
                resultType, resultInnerType
        ) else resultType
        )
        return try {
            // A literal JSON null body makes fromJson return null; the !! then throws
            // NullPointerException, which neither catch wraps.
            moshi.adapter<Any>(type).fromJson(response)!! as RpcResponse<Any>
        } catch (e: IOException) {
            // JsonDataException is unchecked and not an IOException, so the two catches never
            // overlap.
            throw MalformedException(e)
        } catch (e: JsonDataException) {
            throw DataException(e)
        }
    }

    /** Exception that wraps lower-level exceptions raised during decoding. */
    abstract class DecodeException(cause: Throwable) : Exception(cause)

    /** Wraps an [IOException] thrown while decoding a malformed JSON. */
    class MalformedException(cause: Throwable) : DecodeException(cause)

    /** Wraps a [JsonDataException] thrown while decoding JSON data. */
    class DataException(cause: Throwable) : DecodeException(cause)

    /** Type adapters for the `Json` object. */
    private object Adapters {

        /**
         * Instants travel as epoch milliseconds, e.g. 1500 is 1.5 s after the epoch; writing drops
         * any sub-millisecond part.
         */
        @FromJson
        fun toInstant(millis: Long): Instant = Instant.ofEpochMilli(millis)

        @ToJson
        fun fromInstant(millis: Instant): Long = millis.toEpochMilli()

        @FromJson
        fun toLocalDate(date: String): LocalDate =
                LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE)

        @ToJson
        fun fromLocalDate(date: LocalDate): String = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
    }
}
