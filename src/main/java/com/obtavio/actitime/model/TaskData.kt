/*
 * Holds a task with its project and customer, and any of them can be null.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Task

data class TaskData(val task: Task?, val project: Project?, val customer: Customer?)
