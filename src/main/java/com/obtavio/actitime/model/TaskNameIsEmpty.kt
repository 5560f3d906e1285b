/*
 * Error raised when a task name is empty, with a fixed message.
 */
package com.obtavio.actitime.model

class TaskNameIsEmpty : Exception(
    "Task name is empty"
)
