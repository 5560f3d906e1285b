/*
 * Error that includes the id of a task already synced.
 */
package com.obtavio.actitime.model

class TaskIsAlreadySyncedException(id: Long)
    : Exception (
        "Task " + id.toString() + " is already synced"
)
