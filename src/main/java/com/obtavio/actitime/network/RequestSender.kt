package com.obtavio.actitime.network

import java.io.IOException
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class RequestSender {

  @Throws(IOException::class)
  fun postMultipart(url: String, values: List<Pair<String, String>>) {
    val client = OkHttpClient.Builder().build()

    val builder= MultipartBody.Builder().setType(MultipartBody.FORM)
    for (pair in values) {
      // Spaces in field names become non-breaking spaces; values are sent as given. The name goes
      // out UTF-8 encoded, as form-data names do: addFormDataPart's header check refuses non-ASCII.
      val name = pair.first.replace(" ", "\u00A0")
      builder.addPart(Headers.Builder().addUnsafeNonAscii("Content-Disposition", "form-data; name=\"$name\"").build(),
          RequestBody.create(null, pair.second))
    }
    val body = builder.build()

    val request: Request = Request.Builder()
        .url(url)
        .post(body)
        .build()

    // Any HTTP status returns normally; only failures to reach the server throw.
    client.newCall(request).execute().close()
  }
}
