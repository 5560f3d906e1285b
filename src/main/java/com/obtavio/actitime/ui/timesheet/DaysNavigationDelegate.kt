/*
 * Two callbacks, onPrev and onNext, for stepping navigation backward or forward.
 */
package com.obtavio.actitime.ui.timesheet

interface DaysNavigationDelegate {
    fun onPrev()
    fun onNext()
}
