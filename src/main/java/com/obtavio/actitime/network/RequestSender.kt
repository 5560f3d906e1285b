package com.obtavio.actitime.network

import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request

class RequestSender {

  @Throws(IOException::class)
  fun postMultipart(url: String, values: List<Pair<String, String>>) {
    val client = OkHttpClient.Builder().build()

    val builder= MultipartBody.Builder().setType(MultipartBody.FORM)
    for (pair in values) {
      // Spaces in field names become non-breaking spaces; values are sent as given.
      builder.addFormDataPart(pair.first.replace(" ", "\u00A0"), pair.second)
    }
    val body = builder.build()

    val request: Request = Request.Builder()
        .url(url)
        .post(body)
        .build()

    // Any HTTP status returns normally; only failures to reach the server throw.
    client.newCall(request).execute()
  }
}
