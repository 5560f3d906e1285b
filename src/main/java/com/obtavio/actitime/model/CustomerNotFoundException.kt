/*
 * Message includes the id when given; with a null id, that part of the message is blank.
 */
package com.obtavio.actitime.model

class CustomerNotFoundException(id: Long? = null) : Exception("Customer ${id ?: ""} not found")
