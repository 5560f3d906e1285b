/*
 * Five states an entity can be in, as used by Customer.status.
 */
package com.obtavio.actitime.entities

enum class EntityStatus {
    NORMAL,
    UNAVAILABLE,
    DELETED,
    UNKNOWN,
    UNDEFINED
}
