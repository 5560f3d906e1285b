/*
 * Callback for back presses; the default implementation returns false.
 */
package com.obtavio.actitime.navigation

interface OnBackPressedListener {
    fun onBackPressed(): Boolean {
        return false
    }
}
