package com.obtavio.actitime.ui.timesheet

/**
 * Swipe thresholds, visible only within this file.
 */
private const val SWIPE_THRESHOLD = 100
private const val SWIPE_VELOCITY_THRESHOLD = 100
