/*
 * Converts ServerInfo to and from a JSON object, mapping the key package to packageType and the
 * other four keys to same-named properties. On read each value goes through a non-null String
 * adapter, so an explicit JSON null fails with a JsonDataException, while a key that never appears
 * fails only after the object is closed. Unknown keys are skipped and a repeated key keeps its
 * last value.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ServerInfoJsonAdapter(
	moshi: Moshi
): JsonAdapter<ServerInfo>() {
	/**
	 * The order here fixes the indices 0 to 4 that selectName returns in fromJson, so reordering
	 * these names means renumbering the when branches to match.
	 */
	private val options = JsonReader.Options.of("package", "databaseInfo",
			"databaseDriver", "servletContainerInfo", "servletApiVersion")
	/**
	 * nonNull makes this adapter reject JSON null instead of returning it.
	 */
	private val stringAdapter = moshi.adapter<String>(String::class.java).nonNull()

	override fun fromJson(reader: JsonReader): ServerInfo {
		var packageType: String? = null
		var databaseInfo: String? = null
		var databaseDriver: String? = null
		var servletContainerInfo: String? = null
		var servletApiVersion: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// For {"package":"x","extra":1}, package selects 0 and extra gives -1 and is skipped;
			// databaseInfo is then still null, so the first missing-property check below throws
			// for it.
			when (reader.selectName(options)) {
				0 -> packageType = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '" +
						"packageType" + "' was null at " + reader.path)
				1 -> databaseInfo = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '" +
						"databaseInfo" + "' was null at " + reader.path)
				2 -> databaseDriver = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '" +
						"databaseDriver" + "' was null at " + reader.path)
				3 -> servletContainerInfo = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '" +
						"servletContainerInfo" + "' was null at " + reader.path)
				4 -> servletApiVersion = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '" +
						"servletApiVersion" + "' was null at " + reader.path)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		// endObject runs before the missing-property checks, so the path in those messages names
		// the object itself, not a key inside it.
		reader.endObject()
		return ServerInfo(
			packageType = packageType ?: throw JsonDataException("Required property 'packageType' missing at " + reader.path),
			databaseInfo = databaseInfo ?: throw JsonDataException("Required property 'databaseInfo' missing at " + reader.path),
			databaseDriver = databaseDriver ?: throw JsonDataException("Required property 'databaseDriver' missing at " + reader.path),
			servletContainerInfo = servletContainerInfo ?: throw JsonDataException("Required property 'servletContainerInfo' missing at " + reader.path),
			servletApiVersion = servletApiVersion ?: throw JsonDataException("Required property 'servletApiVersion' missing at " + reader.path)
		)
	}

	/**
	 * Writes all five keys in a fixed order; a null value throws here rather than being written as
	 * JSON null.
	 */
	override fun toJson(writer: JsonWriter, value: ServerInfo?) {
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("package")
		stringAdapter.toJson(writer, value.packageType)
		writer.name("databaseInfo")
		stringAdapter.toJson(writer, value.databaseInfo)
		writer.name("databaseDriver")
		stringAdapter.toJson(writer, value.databaseDriver)
		writer.name("servletContainerInfo")
		stringAdapter.toJson(writer, value.servletContainerInfo)
		writer.name("servletApiVersion")
		stringAdapter.toJson(writer, value.servletApiVersion)
		writer.endObject()
	}

	override fun toString(): String = "GeneratedJsonAdapter(ServerInfo)"
}
