/*
 * Error that includes the name of a task that already exists.
 */
package com.obtavio.actitime.model

class TaskWithSuchNameAlreadyExistsException(name: String) : Exception(
"Task with name $name is already exists"
)
