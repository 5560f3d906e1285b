/*
 * Shared contract that lets callers fetch rows of several entity types by status.
 */
package com.obtavio.actitime.database

import com.obtavio.actitime.entities.EntityStatus

interface EntityStatusDao<T> {

    fun getByStatus(status: EntityStatus): List<T>

}
