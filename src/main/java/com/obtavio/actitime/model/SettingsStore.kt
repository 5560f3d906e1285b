package com.obtavio.actitime.model

import android.content.Context
import android.content.SharedPreferences
import com.obtavio.actitime.crypto.AesEncryptor
import com.obtavio.actitime.entities.CompletionPeriod
import com.obtavio.actitime.model.impl.deserialize
import com.obtavio.actitime.model.impl.serialize
import com.obtavio.actitime.model.impl.SettingsUpgradeConverter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.Instant

private const val SERVER_URL = "SERVER_URL"

private const val USERNAME = "USERNAME"

private const val PASSWORD = "PASSWORD"

private const val IS_LOGGED_IN = "IS_LOGGED_IN"

private const val LAST_SYNC_TIME_STAMP = "LAST_SYNC_TIME_STAMP"

private const val LAST_SYNC_ERROR = "LAST_SYNC_ERROR"

private const val SHOW_TIMER_ALERT = "SHOW_TIMER_ALERT"

private const val TIMER_ALERT_MINUTES = "TIMER_ALERT_MINUTES"

private const val TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN = "TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN"

private const val TIPS_ALREADY_SHOWN = "TIPS_ALREADY_SHOWN"

private const val TASKS_COMPLETION_PERIOD = "TASKS_COMPLETION_PERIOD"

private const val LAST_SYNC_TASKS_COMPLETION_PERIOD = "LAST_SYNC_TASKS_COMPLETION_PERIOD"

object SettingsStore {

    /**
     * The lazy delegate captures the subject on first access and keeps it even if init runs again.
     * It throws if read before init.
     */
    val showTimerAlertObservable: Observable<Boolean> by lazy {
        mShowTimerAlertBehaviorSubject
    }
    val timerAlertMinutesObservable: Observable<Int> by lazy {
        mTimerAlertMinutesBehaviorSubject
    }
    /**
     * Unlike the lazy fields above, this getter returns whatever subject init last created.
     */
    val tasksCompletionPeriodObservable: Observable<CompletionPeriod>
        get() = mTasksCompletionPeriodBehaviorSubject

    private lateinit var mSharedPreferences: SharedPreferences

    private lateinit var mShowTimerAlertBehaviorSubject: BehaviorSubject<Boolean>
    private lateinit var mTimerAlertMinutesBehaviorSubject: BehaviorSubject<Int>
    private lateinit var mTasksCompletionPeriodBehaviorSubject: BehaviorSubject<CompletionPeriod>

    private var key = "KEY_PLACEHOLDER_"
    private var vector = "IV_PLACEHOLDER__"

    /**
     * Must run before any other member; every lateinit field here is set only in this call. The
     * subjects are seeded before convertIfNeeded, so they hold values read before any conversion.
     */
    fun init(context: Context, name: String) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        mShowTimerAlertBehaviorSubject = BehaviorSubject.createDefault(mSharedPreferences.getBoolean(SHOW_TIMER_ALERT, false))
        // Default 480 minutes (8 hours) must match getTimerAlertMinutes.
        mTimerAlertMinutesBehaviorSubject = BehaviorSubject.createDefault(mSharedPreferences.getInt(TIMER_ALERT_MINUTES, 480))
        mTasksCompletionPeriodBehaviorSubject = BehaviorSubject.createDefault(getTasksCompletionPeriod())
        SettingsUpgradeConverter(context).convertIfNeeded()
    }

    /**
     * Read the tips flag before clear() wipes every key. The subjects are not notified, so
     * observers keep their pre-clear values.
     */
    fun clearAllExceptTipsShown() {
        val tipsAlreadyShown = getTipsAlreadyShown()

        mSharedPreferences.edit().clear().apply()

        setTipsAlreadyShown(tipsAlreadyShown)
    }

    fun getServerUrl(): String {
        return mSharedPreferences.getString(SERVER_URL, "")!!
    }

    fun setServerUrl(value: String) {
        putString(SERVER_URL, value)
    }

    fun getUsername(): String {
        return mSharedPreferences.getString(USERNAME, "")!!
    }

    fun setUsername(value: String) {
        putString(USERNAME, value)
    }

    fun getPassword(): String {
        val encryptedPassword = mSharedPreferences.getString(PASSWORD, "")!!
        return AesEncryptor.decrypt(key, vector, encryptedPassword)
    }

    fun setPassword(value: String) {
        val encryptedPassword = AesEncryptor.encrypt(key, vector, value)
        putString(PASSWORD, encryptedPassword)
    }

    fun getLoggedIn(): Boolean {
        return mSharedPreferences.getBoolean(IS_LOGGED_IN, false)
    }

    fun setLoggedIn(value: Boolean) {
        putBoolean(IS_LOGGED_IN, value)
    }

    fun getLastSyncTimeStamp(): Instant {
        // With no stored value this returns the epoch instant (millis 0).
        return Instant.ofEpochMilli(mSharedPreferences.getLong(LAST_SYNC_TIME_STAMP, 0))
    }

    fun setLastSyncTimeStamp(value: Instant) {
        putLong(LAST_SYNC_TIME_STAMP, value.toEpochMilli())
    }

    fun getLastSyncError(): Exception? {
        val encodedLastSyncError = mSharedPreferences.getString(LAST_SYNC_ERROR, null)
        // A stored string that deserializes to null still yields a bare Exception. Null is
        // returned only when nothing is stored.
        return encodedLastSyncError?.deserialize() as Exception? ?: if (encodedLastSyncError != null) Exception() else null
    }

    fun setLastSyncError(value: Exception?) {
        // Passing null to putString removes the key, so a null error clears it.
        putString(LAST_SYNC_ERROR, value?.serialize())
    }

    fun getShowTimerAlert(): Boolean {
        return mSharedPreferences.getBoolean(SHOW_TIMER_ALERT, false)
    }

    /**
     * Storing before onNext means a subscriber calling the getter already sees the new value.
     */
    fun setShowTimerAlert(value: Boolean) {
        putBoolean(SHOW_TIMER_ALERT, value)
        mShowTimerAlertBehaviorSubject.onNext(value)
    }

    fun getTimerAlertMinutes(): Int {
        return mSharedPreferences.getInt(TIMER_ALERT_MINUTES, 480)
    }

    fun setTimerAlertMinutes(value: Int) {
        putInt(TIMER_ALERT_MINUTES, value)
        mTimerAlertMinutesBehaviorSubject.onNext(value)
    }

    fun getTimerAlertNotificationAlreadyShown(): Boolean {
        return mSharedPreferences.getBoolean(TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN, false)
    }

    fun setTimerAlertNotificationAlreadyShown(value: Boolean) {
        putBoolean(TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN, value)
    }


    fun getTipsAlreadyShown(): Boolean {
        return mSharedPreferences.getBoolean(TIPS_ALREADY_SHOWN, false)
    }

    fun setTipsAlreadyShown(value: Boolean) {
        putBoolean(TIPS_ALREADY_SHOWN, value)
    }

    fun getTasksCompletionPeriod(): CompletionPeriod {
        val getTasksCompletionPeriodPrefName = mSharedPreferences.getString(
                TASKS_COMPLETION_PERIOD,
                CompletionPeriod.TWO_WEEKS.name)!!
        // Values are stored by enum name. A renamed or removed constant makes valueOf throw
        // IllegalArgumentException.
        return CompletionPeriod.valueOf(getTasksCompletionPeriodPrefName)
    }

    fun setTasksCompletionPeriod(value: CompletionPeriod) {
        putString(TASKS_COMPLETION_PERIOD, value.name)
        mTasksCompletionPeriodBehaviorSubject.onNext(value)
    }

    fun getLastSyncTasksCompletionPeriod(): CompletionPeriod {
        val lastSyncTasksCompletionPeriodPrefName = mSharedPreferences.getString(
                LAST_SYNC_TASKS_COMPLETION_PERIOD,
                CompletionPeriod.TWO_WEEKS.name)!!
        return CompletionPeriod.valueOf(lastSyncTasksCompletionPeriodPrefName)
    }

    fun setLastSyncTasksCompletionPeriod(value: CompletionPeriod) {
        putString(LAST_SYNC_TASKS_COMPLETION_PERIOD, value.name)
    }

    /**
     * apply() updates the in-memory map at once and writes to disk asynchronously.
     */
    private fun putString(key: String, value: String?) {
        mSharedPreferences.edit().putString(key, value).apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        mSharedPreferences.edit().putBoolean(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        mSharedPreferences.edit().putLong(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        mSharedPreferences.edit().putInt(key, value).apply()
    }
}
