/*
 * Converts a DataPortion of some element type to and from JSON with Moshi, using the keys
 * lastPortion, latestRevision and objects. The constructor builds its delegate adapters once: a
 * non-null Boolean adapter, a non-null Long adapter, and a list adapter whose element type is the
 * first entry of types. fromJson walks the object's keys, fails at once on an explicit null, skips
 * unknown keys, and throws after the object closes if any field never appeared. toJson writes the
 * same three keys and refuses a null value.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class DataPortionJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>,
) : JsonAdapter<DataPortion<T>>() {

    /**
     * The position of each name here is the index that selectName returns, so it must stay in step
     * with the 0, 1 and 2 branches in fromJson.
     */
    private val options = JsonReader.Options.of(
        "lastPortion",
        "latestRevision",
        "objects"
    )
    private val booleanAdapter = moshi.adapter(Boolean::class.java).nonNull()
    private val longAdapter = moshi.adapter(Long::class.java).nonNull()
    /**
     * The list element type comes only from types[0], so an empty types array fails with an index
     * exception when the adapter is built.
     */
    private val listOfTAdapter =
        moshi.adapter<List<T>>(
            Types.newParameterizedType(
                List::class.java,
                types.get(0)
            )
        ).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(DataPortion)"

    override fun fromJson(
        reader: JsonReader,
    ): DataPortion<T> {
        var _reader = reader
        var lastPortion: Boolean? = null
        var latestRevision: Long? = null
        var objects: List<T>? = null

        _reader.beginObject()
        while (_reader.hasNext()) {
            // selectName returns -1 for any name not in options, which sends it to the skip
            // branch.
            when (_reader.selectName(options)) {
                0 -> lastPortion =
                    booleanAdapter.fromJson(_reader) ?: throw
                            JsonDataException(
                                "Non-null value 'lastPortion' was" +
                                        " null at " + _reader.path
                            )
                1 -> latestRevision =
                    longAdapter.fromJson(_reader) ?: throw
                            JsonDataException(
                                "Non-null value 'latestRevision' was" +
                                        " null at " + _reader.path
                            )
                2 -> objects =
                    listOfTAdapter.fromJson(_reader) ?: throw
                            JsonDataException(
                                "Non-null value 'objects' was" +
                                        " null at " + _reader.path
                            )
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // skipValue discards the whole value, nested objects or arrays included, so
                    // extra server fields do not break parsing.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A key that never appeared is caught here, after the object ends; a key that was present
        // but null already threw inside the loop.
        return DataPortion(
            lastPortion = lastPortion ?: throw
            JsonDataException(
                "Required property 'lastPortion'" +
                        " missing at " + _reader.path
            ),
            latestRevision = latestRevision ?: throw
            JsonDataException(
                "Required property 'latestRevision'" +
                        " missing at " + _reader.path
            ),
            objects = objects ?: throw
            JsonDataException(
                "Required property 'objects'" +
                        " missing at " + _reader.path
            )
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DataPortion<T>?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe" +
                "() to write nullable values.")
        }

        // Keys are always written in this fixed order, whatever order they had in the input.
        writer.beginObject()
        writer.name("lastPortion")
        booleanAdapter.toJson(writer, value.lastPortion)
        writer.name("latestRevision")
        longAdapter.toJson(writer, value.latestRevision)
        writer.name("objects")
        listOfTAdapter.toJson(writer, value.objects)
        writer.endObject()
    }
}
