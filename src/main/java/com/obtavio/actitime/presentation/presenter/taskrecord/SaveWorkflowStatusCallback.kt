/*
 * A no-op lambda of type () -> Unit, usable wherever an after-saving callback is required.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

val SaveWorkflowStatusCallback = {}
