package com.obtavio.actitime.ui.tasks.taskselector

/**
 * Same string as SearchTasksActivity.CONFIGURATOR, but a separate file-private constant.
 */
private val CONFIGURATOR = "CONFIGURATOR"
