/*
 * Drives the support screen by caching the user's profile and the server details from two model
 * streams and keeping the typed message and e-mail. Each text change re-checks whether sending is
 * allowed. On send, app, system, server and user details plus the comment are gathered into
 * key/value pairs and passed to SupportModel, with a spinner shown until a success or failure
 * alert appears. The two stream subscriptions start in the constructor and last until onDestroy,
 * which also cancels any pending send.
 */
package com.obtavio.actitime.presentation.presenter.support

import android.content.Context
import com.obtavio.actitime.R
import com.obtavio.actitime.logError
import com.obtavio.actitime.entities.ProfileInfo
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.SupportModel
import com.obtavio.actitime.model.SystemInfoBuilder
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.support.SupportView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

@InjectViewState
class SupportPresenter : BasePresenter<SupportView>() {
    val userInfoDisposable: Disposable
    private var serverInfo: ServerInfo? = null
    val serverInfoDisposable: Disposable
    private var profileInfo: ProfileInfo? = null
    private var sendMessageDisposable: Disposable? = null
    private var message = ""
    private var email = ""

    /**
     * Both subscriptions work on an IO scheduler and deliver on the main thread, where the
     * handlers update the cached fields and viewState; serverInfo stays null until its stream
     * emits, and sending still works without it.
     */
    init {
        userInfoDisposable = UserInfoModel.userInfo.subscribeOnIO().observeOnMainThread()
            .subscribeBy { info -> 
                profileInfo = info.profileInfo
                updateUserData()
            }

        serverInfoDisposable = ServerInfoModel.serverInfo.subscribeOnIO().observeOnMainThread()
            .subscribeBy { info ->
                serverInfo = info
            }
    }

    /**
     * Re-applies the stored message and e-mail to the view each time onResume runs.
     */
    override fun onResume() {
        super.onResume()
        viewState.setMessage(message)
        viewState.setEmail(email)
    }

    fun onMessageChanged(message: String) {
        this.message = message
        validateFields()
    }

    fun onEmailChanged(email: String) {
        this.email = email
        validateFields()
    }

    fun onSendButtonClick(context: Context) {
        // Only the message is checked here; the e-mail requirement is enforced only through the
        // send button's enabled state.
        if (message.isEmpty()) {
            return
        }

        // Builds "First M Last" when a middle initial exists, otherwise "First Last"; without a
        // profile it is null, so no "Full Name" row is added.
        val fullName = if (profileInfo != null) {
            val builder = StringBuilder()
            builder.append(if (profileInfo!!.middleInitial.isNotEmpty()) {
                profileInfo!!.firstName + ' ' + profileInfo!!.middleInitial
            } else {
                profileInfo!!.firstName
            }).append(' ').append(profileInfo!!.lastName)
            builder.toString()
        } else {
            null
        }

        val values = mutableListOf<Pair<String, String>>()
        values.addAll(SystemInfoBuilder.getAppInfo())
        values.addAll(SystemInfoBuilder.getSystemInfo(context))
        addToValuesIfNotEmpty(values, "Server Version", serverInfo?.serverVersion)
        addToValuesIfNotEmpty(values, "Server Build", serverInfo?.serverBuild)
        addToValuesIfNotEmpty(values, "Package", serverInfo?.packageType)
        addToValuesIfNotEmpty(values, "dbType", serverInfo?.databaseInfo)
        addToValuesIfNotEmpty(values, "dbDriver", serverInfo?.databaseDriver)
        addToValuesIfNotEmpty(values, "ServletContainer", serverInfo?.servletContainerInfo)
        addToValuesIfNotEmpty(values, "ServletApiVersion", serverInfo?.servletApiVersion)
        addToValuesIfNotEmpty(values, "Context", serverInfo?.contextName)
        addToValuesIfNotEmpty(values, "Full Name", fullName)
        // The profile e-mail is used when it is non-empty; otherwise the typed e-mail is sent, and
        // this row is added even if it is empty.
        addToValues(values, "Email Address", if (profileInfo?.email.isNullOrEmpty()) email else profileInfo!!.email)
        addToValues(values, "User Comment", message)

        viewState.setSpinnerVisible(true)
        // Disposing any earlier request first ensures that only the latest send can hide the
        // spinner and show an alert.
        sendMessageDisposable?.dispose()
        // Either outcome hides the spinner and then shows an alert built from a text and a title
        // resource.
        sendMessageDisposable = SupportModel.sendMessage(values).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { error ->
                    logError(error)
                    // Error
                    viewState.setSpinnerVisible(false)
                    viewState.showResultAlert(R.string.request_failed_text, R.string.request_failed_title)
                }, onComplete = {
                    viewState.setSpinnerVisible(false)
                    viewState.showResultAlert(R.string.request_success_text, R.string.request_success_title)
                }
                )
    }

    override fun onDestroy() {
        super.onDestroy()
        userInfoDisposable.dispose()
        serverInfoDisposable.dispose()
        sendMessageDisposable?.dispose()
    }

    private fun updateUserData() {
        if (profileInfo != null) {
            viewState.setUserData(profileInfo!!.email, profileInfo!!.firstName, profileInfo!!.lastName, profileInfo!!.middleInitial)
        }
        // Shows the e-mail input when the profile has no e-mail, including while profileInfo is
        // still null; nothing here hides it again.
        if (profileInfo?.email.isNullOrEmpty()) {
            viewState.showEmailField()
        }
    }

    /**
     * An empty message always disables sending; with a message, a typed e-mail is required only
     * when the profile has no e-mail.
     */
    private fun validateFields() {
        var enableSend = message.isNotEmpty()
        if (!enableSend) {
            viewState.setSendButtonEnabled(false)
            return
        }

        // Without a profile e-mail the user has to enter one
        if (profileInfo?.email.isNullOrEmpty()) {
            enableSend = email.isNotEmpty()
        }
        viewState.setSendButtonEnabled(enableSend)
    }

    private fun addToValues(values: MutableList<Pair<String, String>>, key: String, value: String) {
        values.add(Pair(key, value))
    }

    /**
     * Null and empty values add no row, so missing server fields are simply left out of the
     * report.
     */
    private fun addToValuesIfNotEmpty(values: MutableList<Pair<String, String>>, key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            addToValues(values, key, value!!)
        }
    }
}
