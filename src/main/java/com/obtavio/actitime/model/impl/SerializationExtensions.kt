/*
 * Round trip through Base64 for Java-serialized objects: serialize writes the receiver with
 * ObjectOutputStream and encodes the bytes, and deserialize does the reverse.
 */
package com.obtavio.actitime.model.impl

fun java.io.Serializable.serialize(): String {
    val byte = java.io.ByteArrayOutputStream()
    java.io.ObjectOutputStream(byte).use {
        it.writeObject(this)
    }
    return android.util.Base64.encodeToString(byte.toByteArray(), android.util.Base64.DEFAULT)
}

fun String.deserialize(): java.io.Serializable? {
    return try {
        java.io.ObjectInputStream(java.io.ByteArrayInputStream(android.util.Base64.decode(this, android.util.Base64.DEFAULT))).use {
            it.readObject() as? java.io.Serializable
        }
    } catch (ex: Exception) {
        // Any failure, such as bad Base64, a corrupt stream or an unknown class, gives null, and
        // so does a result that is not Serializable.
        null
    }
}
