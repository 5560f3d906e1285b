/*
 * Holds a value that may be null; the list constructor keeps the first element, or null when the
 * list is empty.
 */
package com.obtavio.actitime.entities

data class Optional<T>(
    val value: T?
) {
    constructor(list: List<T>): this(list.getOrNull(0))
}
