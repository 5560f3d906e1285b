/*
 * Contract for types exposing a read-only Long id.
 */
package com.obtavio.actitime.entities

interface IdEntity {
    val id: Long
}
