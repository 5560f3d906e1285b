package com.obtavio.actitime.presentation.common

import io.reactivex.subjects.BehaviorSubject

/**
 * Allows to track the state of the time keyboard: opened or closed.
 */
object TimeKeyboardState {

    /**
     * Starts as false, so new subscribers see "closed" until a value is pushed.
     */
    private val keyboardOpenedBehaviorSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun isKeyboardOpenedBehaviorSubject(): BehaviorSubject<Boolean> = keyboardOpenedBehaviorSubject

}
