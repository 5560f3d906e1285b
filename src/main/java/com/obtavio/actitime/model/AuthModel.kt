/*
 * Handles sign-in, sign-out, password-reset requests and saved account settings. SettingsStore
 * holds the persisted values, and a BehaviorSubject streams the latest AccountSettings to
 * subscribers. Login, logout and saveAccountSettings each update the store first and then publish
 * a fresh snapshot. Numeric reset codes from the server are mapped to the nested exception types.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.crypto.MD5
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.model.impl.Synchronizer
import com.obtavio.actitime.network.ServerImpl
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.Instant

object AuthModel {

    /**
     * Seeded from SettingsStore when the object is first initialized, so a new subscriber gets the
     * stored state even before any login or logout.
     */
    private val mAccountSettingsBehaviorSubject = BehaviorSubject.createDefault<AccountSettings>(AccountSettings(SettingsStore.loggedIn, SettingsStore.serverUrl, SettingsStore.username, SettingsStore.password))

    fun login(url: String, username: String, password: String): Observable<LoginSyncState> = Observable.create { emitter ->
        emitter.onNext(LoginSyncState.LOGGING_IN)

        // Only this MD5 hash is passed to ServerImpl and stored; the plain password is not kept.
        val passwordMD5 = MD5.calc(password)
        // Settings are written inside the transaction after sync returns, so if sync throws they
        // stay unchanged and Observable.create passes the error to the subscriber.
        DB.instance.runInTransaction {
            ServerImpl(url, username, passwordMD5) {
                emitter.onNext(LoginSyncState.SYNCING)
            }.apply {
                Synchronizer.sync(this)

                SettingsStore.lastSyncTimeStamp = Instant.now()
                SettingsStore.lastSyncError = null
                // Keeps the redirect target when ServerImpl reports one, so later reads of
                // serverUrl use that address instead of the typed URL.
                SettingsStore.serverUrl = redirectUrl ?: url
                SettingsStore.username = username
                SettingsStore.password = passwordMD5
                SettingsStore.loggedIn = true
            }
        }
        // Published only after the transaction finishes, so subscribers never see a login whose
        // sync threw.
        mAccountSettingsBehaviorSubject.onNext(AccountSettings(true, SettingsStore.serverUrl, SettingsStore.username, SettingsStore.password))

        emitter.onComplete()
    }

    fun logout() = Completable.fromAction {
        SettingsStore.clearAllExceptTipsShown()
        DB.instance.clearAllTables()
        // Publishes whatever the store holds after clearing, rather than fixed blank values, so
        // the emitted settings match the store.
        mAccountSettingsBehaviorSubject.onNext(AccountSettings(SettingsStore.loggedIn, SettingsStore.serverUrl, SettingsStore.username, SettingsStore.password))
    }

    fun isUserLoggedIn() = SettingsStore.loggedIn

    fun resetPassword(url: String, usernameOrEmail: String): Maybe<Void> =
        Maybe.create<Void> { emitter ->
            val result = ServerImpl(url).sendLoginInfo(usernameOrEmail)
            if (result.success) {
                emitter.onComplete()
            } else {
                // Any code other than these five, for example 9, becomes UnknownException.
                val exception = when (result.resultCode) {
                    ERROR_WRONG_USERNAME_OR_EMAIL -> WrongUsernameOrEmailException()
                    ERROR_EMAIL_SETTINGS_NOT_CONFIGURED -> EmailSettingsNotConfiguredException()
                    ERROR_USER_NOT_ACTIVATED -> UserNotActivatedException()
                    ERROR_UNEXPECTED -> UnexpectedException()
                    ERROR_USER_DISABLED -> UserDisabledException()
                    else -> UnknownException()
                }
                emitter.onError(exception)
            }
        }
                .subscribeOn(Schedulers.io())

    fun saveAccountSettings(url: String, username: String, password: String) = Completable.fromAction {
        SettingsStore.serverUrl = url
        SettingsStore.username = username
        // An empty password keeps the previously stored hash, so URL or username can change
        // without retyping it.
        if (!password.isEmpty())
            SettingsStore.password = MD5.calc(password)
        SettingsStore.loggedIn = true
        mAccountSettingsBehaviorSubject.onNext(AccountSettings(true, url, username, SettingsStore.password))
    }

    fun getAccountSettings(): Observable<AccountSettings> = mAccountSettingsBehaviorSubject

    enum class LoginSyncState {
        LOGGING_IN,
        SYNCING
    }

    data class AccountSettings(val isUserLoggedIn: Boolean, val url: String, val username: String, val password: String)

    class WrongUsernameOrEmailException : Exception()

    class EmailSettingsNotConfiguredException : Exception()

    class UserNotActivatedException : Exception()

    class UnexpectedException : Exception()

    class UserDisabledException : Exception()

    class UnknownException : Exception()

    private const val SUCCESS = 0

    private const val ERROR_WRONG_USERNAME_OR_EMAIL = 1

    private const val ERROR_EMAIL_SETTINGS_NOT_CONFIGURED = 2

    private const val ERROR_USER_NOT_ACTIVATED = 3

    private const val ERROR_UNEXPECTED = 4

    private const val ERROR_USER_DISABLED = 5
}
