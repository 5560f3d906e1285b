/*
 * Adds a Paint helper that returns the pixel bounds of a whole string.
 */
package com.obtavio.actitime.ui.common

import android.graphics.Paint
import android.graphics.Rect

fun Paint.getTextBounds(text: String): Rect {
    val rect = Rect()
    getTextBounds(text, 0, text.length, rect)
    return rect
}
