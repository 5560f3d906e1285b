/*
 * Converts LocksMapBean to and from a JSON object with one key, "map", and hands the nested map to
 * a Moshi adapter for Map<LocalDate, Boolean>. fromJson scans the object's names, keeps the "map"
 * value, skips all others and then builds the bean; toJson writes that single key back.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.threeten.bp.LocalDate

class LocksMapBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocksMapBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("map")
    /**
     * The type uses the boxed Boolean class because generic type arguments cannot be primitive;
     * nonNull makes a JSON null here throw JsonDataException instead of returning null.
     */
    private val mapOfLocalDateBooleanAdapter: JsonAdapter<Map<LocalDate, Boolean>> =
        moshi.adapter<Map<LocalDate, Boolean>>(Types.newParameterizedType(
            MutableMap::class.java, LocalDate::class.java, Boolean::class.javaObjectType))
            .nonNull()

    override fun fromJson(reader: JsonReader): LocksMapBean {
        var map: Map<LocalDate, Boolean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, which is 0 for "map" and -1 for any
            // other key; if "map" appears twice, the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    map = mapOfLocalDateBooleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'map' was null at " + reader.path)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without a "map" key, such as {}, reaches this point with map still null and
        // throws.
        return LocksMapBean(
            map = map ?: throw JsonDataException("Required property 'map' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: LocksMapBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("map")
        mapOfLocalDateBooleanAdapter.toJson(writer, value.map)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LocksMapBean)"
}
