/*
 * Checks that TimeField and TimeKeyboard together turn key presses on a plain EditText into a time
 * in the form hh:mm, refusing keys that do not fit. On losing focus, the field reports whether the
 * time changed and its value in minutes.
 */
package com.obtavio.actitime.ui.common

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.obtavio.actitime.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeFieldTest {

    @Test
    fun keyboardKeysBecomeMinutesAndFilteredKeysAreRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editText = EditText(activity)
        val keyboard = TimeKeyboard(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(editText)
            addView(keyboard)
        })
        // The listener records the change flag and the field's minutes at the moment editing ends.
        val timeField = TimeField(editText)
        var endEdit: Pair<Boolean, Int>? = null
        timeField.listener = object : TimeField.ActionListener {
            override fun onEndEdit(timeChanged: Boolean, wereTimeCharactersChanged: Boolean) {
                endEdit = timeChanged to timeField.minutes
            }
        }
        // The keyboard sends its keys to the EditText it is registered with, which must have
        // focus.
        keyboard.registerEditText(editText)
        editText.requestFocus()

        // Taps each key by its view id in the order given.
        fun press(vararg ids: Int) = ids.forEach { keyboard.findViewById<View>(it).performClick() }
        // The colon comes by itself after two digits
        press(R.id.button1, R.id.button2, R.id.button3, R.id.button0)
        assertEquals("12:30", editText.text.toString())
        // A third digit after the colon and a second colon don't fit "[-]hhhhhh:mm"
        press(R.id.button5, R.id.buttonColon)
        assertEquals("12:30", editText.text.toString())
        // Delete removes the last digit, leaving 12:3, and the 5 then completes 12:35.
        press(R.id.buttonDelete, R.id.button5)
        assertEquals("12:35", editText.text.toString())

        // Losing focus ends the edit and calls onEndEdit.
        editText.clearFocus()
        // 12 * 60 + 35 = 755 minutes, and the time changed from the empty field.
        assertEquals(true to 12 * 60 + 35, endEdit)
        assertEquals(755, timeField.minutes)
    }
}
