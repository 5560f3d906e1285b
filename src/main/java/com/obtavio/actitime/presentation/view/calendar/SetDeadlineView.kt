/*
 * Adds no methods; its annotation makes every inherited calendar call keep only its latest queued
 * command.
 */
package com.obtavio.actitime.presentation.view.calendar

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SetDeadlineView : BaseCalendarView
