/*
 * Exception for a missing type of work; the id is added to the message only when one is given.
 */
package com.obtavio.actitime.model

class TypeOfWorkNotFoundException @JvmOverloads constructor(
        id: Long? = null) :
        Exception("Type of work${if (id == null) "" else " $id"} not found")
