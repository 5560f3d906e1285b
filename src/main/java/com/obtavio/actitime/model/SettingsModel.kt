/*
 * Wraps SettingsStore: reads come back as observables, and saves assign store properties directly.
 * The timer-alert flag and the minute limit are joined into one Settings value. It is emitted
 * again whenever either setting changes, once both have emitted.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.CompletionPeriod
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

object SettingsModel {

    data class Settings(
        val showTimerAlert: Boolean,
        val timerAlertLimit: Int)

    fun getSettings(): Observable<Settings> {
        return Observable.combineLatest(
            SettingsStore.showTimerAlertObservable,
            SettingsStore.timerAlertMinutesObservable,
            BiFunction { showTimerAlert: Boolean, timerAlertLimit: Int ->
                Settings(showTimerAlert, timerAlertLimit)
            })
    }

    /**
     * Passes the store's observable through unchanged.
     */
    fun getTasksCompletionPeriod(): Observable<CompletionPeriod> = SettingsStore.tasksCompletionPeriodObservable

    fun saveShowTimerAlert(showTimerAlert: Boolean) {
        SettingsStore.showTimerAlert = showTimerAlert
    }


    fun saveTimerAlertMinutes(timerAlertMinutes: Int) {
        SettingsStore.timerAlertMinutes = timerAlertMinutes
    }

    fun saveTasksCompletionPeriod(completionPeriod: CompletionPeriod) {
        SettingsStore.tasksCompletionPeriod = completionPeriod
    }
}
