package com.obtavio.actitime.ui.tasks

/**
 * This is a separate private constant that holds the same string as EditTaskActivity.CONFIGURATOR.
 */
private const val CONFIGURATOR = "CONFIGURATOR"
