/*
 * Error for a missing task comment, with an optional id.
 */
package com.obtavio.actitime.model

class TaskCommentNotFoundException(id: Long? = null)
    : Exception(
    "TaskComment " + (id?.toString() ?: "") + " not found"
)
