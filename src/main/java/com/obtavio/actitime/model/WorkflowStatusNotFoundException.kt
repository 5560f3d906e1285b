/*
 * Exception for a missing workflow status; the id is added to the message when one is given.
 */
package com.obtavio.actitime.model

class WorkflowStatusNotFoundException @JvmOverloads constructor(
        id: Long? = null) :
        Exception("Workflow Status ${id ?: ""} not found")
