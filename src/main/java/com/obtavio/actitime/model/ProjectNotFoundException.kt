/*
 * Error for a missing project; a null id drops the id from the message.
 */
package com.obtavio.actitime.model

class ProjectNotFoundException(id: Long? = null)
    : Exception("Project ${id ?: ""} not found")
