/*
 * Passes each tick's boolean to the view as the time colon's visibility.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Consumer

internal class TimeColonVisibilityConsumer(private val outer: TimeColonBlinkingConsumer) : Consumer<Boolean> {
    override fun accept(timeColonEnabled: Boolean) = outer.presenter.viewState.setTimeColonVisibility(timeColonEnabled)
}
