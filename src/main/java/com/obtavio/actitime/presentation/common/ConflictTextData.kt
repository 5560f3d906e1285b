/*
 * Pairs a string resource id with format arguments, which default to empty.
 */
package com.obtavio.actitime.presentation.common

class ConflictTextData(
    val stringResId: Int,
    val params: Array<Any> = arrayOf()
)
