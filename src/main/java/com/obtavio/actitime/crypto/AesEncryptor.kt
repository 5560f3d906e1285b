/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using the UTF-8 bytes of the key and IV
 * strings directly. AES therefore needs a key of 16, 24 or 32 bytes and an IV of 16 bytes.
 * Ciphertext travels as Base64 text, and decrypt only recovers values produced by encrypt with the
 * same key and IV.
 */
package com.obtavio.actitime.crypto

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesEncryptor {

    fun encrypt(key: String, initVector: String, value: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES"), IvParameterSpec(initVector.toByteArray(Charset.forName("UTF-8"))))

        val encrypted = cipher.doFinal(value.toByteArray())
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    fun decrypt(key: String, initVector: String, encrypted: String): String {
        // An empty input decrypts to an empty string
        if (encrypted.isEmpty()) {
            return ""
        }

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES"), IvParameterSpec(initVector.toByteArray(Charset.forName("UTF-8"))))

        // A wrong key, a wrong IV or altered input usually fails the padding check, so doFinal
        // throws.
        val original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
        return String(original)
    }
}
