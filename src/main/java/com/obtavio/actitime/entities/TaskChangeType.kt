/*
 * Separates status changes from all other task edits.
 */
package com.obtavio.actitime.entities

enum class TaskChangeType {
    ALL_EXCEPT_STATUS,

    STATUS
}
