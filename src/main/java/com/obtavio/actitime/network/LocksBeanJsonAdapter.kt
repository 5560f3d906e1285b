/*
 * Converts LocksBean to and from a JSON object with the keys lockTillDate and locks, delegating
 * each value to the adapter the given Moshi supplies for its type. fromJson reads keys in any
 * order, skips unknown ones, and requires locks to be present and non-null. toJson writes both
 * keys in that order.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.threeten.bp.LocalDate

class LocksBeanJsonAdapter(moshi: Moshi) : JsonAdapter<LocksBean>() {

    private val options: JsonReader.Options = JsonReader.Options.of("lockTillDate", "locks")

    /**
     * nullSafe makes a JSON null decode to null; a missing key also leaves lockTillDate null,
     * since nothing after the loop checks it.
     */
    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
        moshi.adapter(LocalDate::class.java).nullSafe()

    private val locksMapBeanAdapter: JsonAdapter<LocksMapBean> =
        moshi.adapter(LocksMapBean::class.java).nonNull()

    override fun fromJson(reader: JsonReader): LocksBean {
        var lockTillDate: LocalDate? = null
        var locks: LocksMapBean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lockTillDate = nullableLocalDateAdapter.fromJson(reader)

                1 -> {
                    locks = locksMapBeanAdapter.fromJson(reader)
                    if (locks == null) {
                        throw JsonDataException("Non-null value 'locks' was null at ${reader.path}")
                    }
                }

                -1 -> {
                    // Unknown name. Skip it.
                    reader.skipName()
                    // Skipping the value too keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only locks is required, and the elvis throw fires when that key never appeared.
        val nonNullLocks = locks ?: throw JsonDataException("Required property 'locks' missing at ${reader.path}")

        return LocksBean(
            lockTillDate = lockTillDate,
            locks = nonNullLocks
        )
    }

    override fun toJson(writer: JsonWriter, value: LocksBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lockTillDate")
        // A null lockTillDate is written as JSON null, subject to the writer's serializeNulls
        // setting.
        nullableLocalDateAdapter.toJson(writer, value.lockTillDate)

        writer.name("locks")
        locksMapBeanAdapter.toJson(writer, value.locks)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LocksBean)"
}
