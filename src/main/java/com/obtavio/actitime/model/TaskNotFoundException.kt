/*
 * Error for a missing task, with an optional id.
 */
package com.obtavio.actitime.model

class TaskNotFoundException(id: Long? = null)
    : Exception(
        "Task " + (id?.toString() ?: "") + " not found"
)
