package com.obtavio.actitime.model

import com.obtavio.actitime.network.RequestSender
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

object SupportModel {
    /**
     * The support form's address. The system property "support.url", read on each send, points it
     * elsewhere (runs and tests here point it at the server stand-in).
     */
    private val SUPPORT_URL get() = System.getProperty("support.url") ?: "https://www.vendor.example/support_mobile.php"

    /**
     * Nothing is posted until subscription; the request then runs on the io scheduler, and its
     * failure reaches onError.
     */
    fun sendMessage(values: List<Pair<String, String>>): Completable {
        return Completable
                .fromAction { RequestSender().postMultipart(SUPPORT_URL, values) }
                .subscribeOn(Schedulers.io())
    }
}
