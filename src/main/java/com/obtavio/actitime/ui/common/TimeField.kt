/*
 * Wraps an EditText for editing a duration in minutes, shown as hours:minutes. The value lives in
 * nullableMinutes. Setting it clamps the value to MINUTES_LIMIT and rewrites the text with the
 * watcher detached. While the user types, the watcher adds the colon and reports each parsed
 * value. When focus is lost, the text is parsed back into minutes and the listener receives
 * onEndEdit. Text and background colors are recomputed from editing state, timerInProgress,
 * dayLimitExceeded and the enabled flag whenever one of these changes.
 */
package com.obtavio.actitime.ui.common

import android.graphics.Rect
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.TimeUtil

import kotlin.math.max

/**
 * If nullable is true, an empty field means null minutes instead of 0. expandWidth resizes the
 * EditText to fit its text. showLineInEditingState swaps in a background drawable while editing.
 */
open class TimeField(
        val textField: EditText,
        val nullable: Boolean = false,
        val showLineInEditingState: Boolean = false,
        private val expandWidth: Boolean = false) {

    /**
     * True only between focus gain and focus loss. While it is true, the focused background colors
     * are used.
     */
    private var inEditingState: Boolean = false
    var listener: ActionListener? = null
    /**
     * Reset on focus gain and set by every watched text change. It is passed to onEndEdit, so the
     * listener learns that the user typed even when the parsed minutes end up unchanged.
     */
    private var wereTimeCharactersChanged = false

    /**
     * The text length at which the watcher appends ':'. With 2, typing "12" becomes "12:" with the
     * cursor at the end.
     */
    var charCountToAddColon = 2
    /**
     * When this is non-null, it is shown instead of a formatted zero while nullableMinutes is
     * null.
     */
    var nullMinutesText: String? = null

    /*
      For background or text color: if timerInProgress - use blinking colors, otherwise use default color
     */
    var defaultBgColor = ContextCompat.getColor(textField.context, R.color.transparent)
    var focusedBgColor = ContextCompat.getColor(textField.context, R.color.light_light_blue)
    var focusedLimitExtendedBgColor = ContextCompat.getColor(textField.context, R.color.colorTimeExceeded)
    var blinkingBgColor = ContextCompat.getColor(textField.context, R.color.transparent)

    var defaultTextColor = ContextCompat.getColor(textField.context, R.color.colorLink)
    var disabledTextColor = ContextCompat.getColor(textField.context, R.color.black)
    var limitExceededTextColor = ContextCompat.getColor(textField.context, R.color.black)
    var blinkingTextColor = ContextCompat.getColor(textField.context, R.color.colorOrangeText)

    interface ActionListener {
        fun onStartEdit() {}
        fun onEndEdit(timeChanged: Boolean, wereTimeCharactersChanged: Boolean) {}
        fun onCharactersChanged(newTime: Int) {}
    }

    /**
     * 999999 hours expressed in minutes, matching the six hour digits TimeInputFilter accepts.
     */
    private val MINUTES_LIMIT = 999999 * 60
    private val MAX_INPUT_CHARACTERS = 9

    var textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            val text = textField.text.toString()
            // The check i2 > 0 limits the colon to insertions, so deleting back to two characters
            // does not re-add it. The setText call re-enters this watcher, but the text then
            // contains ':', so it does not loop.
            if (text.length == charCountToAddColon && i2 > 0 && text.isNotEmpty() && !text.contains(":")) {
                val textWithColon = text + ":"
                textField.setText(textWithColon)
                textField.setSelection(textWithColon.length)
            }
            updateWidthIfNeeded()
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            // Fires only for edits the watcher sees. Text written through setText is not reported
            // because the watcher is detached there.
            listener?.onCharactersChanged(TimeUtil.parseWork(textField.text.toString()))
            wereTimeCharactersChanged = true
        }
    }

    /**
     * Clamping assigns minutes, which runs this setter once more with an in-limit value, so the
     * recursion stops after one step.
     */
    var nullableMinutes: Int? = null
        set(value) {
            field = value
            cutMinutesIfNeeded()
            updateText()
        }
    /**
     * A non-null view of nullableMinutes, in which null reads as 0.
     */
    var minutes: Int
        get() = nullableMinutes ?: 0
        set(value) {
            nullableMinutes = value
        }

    var dayLimitExceeded = false
        set(value) {
            field = value
            updateBackgroundColor()
            updateTextColor()
        }

    var timerInProgress = false
        set(blinking) {
            field = blinking
            // Turning the timer off forces showColon to true, so the colon cannot stay hidden once
            // the timer stops.
            if (!blinking) {
                showColon = true
            }
            updateBackgroundColor()
            updateTextColor()
        }

    var showColon = true
        set(value) {
            if (field != value) {
                // Hiding the colon is ignored while the field is focused, so the text being edited
                // is never restyled. Showing the colon is always applied.
                if (!textField.hasFocus() || value) {
                    field = value
                    // A focused field keeps the text being edited and only drops the transparent colon span.
                    if (textField.hasFocus()) {
                        val editable = textField.text
                        editable.getSpans(0, editable.length, ForegroundColorSpan::class.java).forEach { editable.removeSpan(it) }
                    } else {
                        updateText()
                    }
                }
            }
        }

    private val MIN_WIDTH = MeasureUtil.dp(52, textField.resources)

    /**
     * textField.width is 0 before layout, so the width is estimated from the text instead.
     */
    val width: Int
        get() {
            val measuredWidth: Int = textField.width
            if (measuredWidth == 0) {
                return calcWidth()
            }
            return measuredWidth
        }

    init {
        textField.hint = "0:00"

        textField.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            onFocusChanged(hasFocus)
        }

        textField.addTextChangedListener(textWatcher)
        textField.setOnEditorActionListener { _, imeAction, _ ->
            if (imeAction == EditorInfo.IME_ACTION_DONE) {
                clearFocus()
                true
            } else {
                false
            }
        }
        // Each edit must leave an optional minus, up to six digits, an optional colon and up to
        // two digits. Otherwise the edit is dropped.
        textField.filters = arrayOf(TimeInputFilter, InputFilter.LengthFilter(MAX_INPUT_CHARACTERS))

        updateTextColor()
        updateBackgroundColor()
        textField.showSoftInputOnFocus = false
    }

    /**
     * Detaching the watcher stops programmatic text from triggering colon insertion,
     * onCharactersChanged and wereTimeCharactersChanged.
     */
    private fun setText(formattedMinutes: CharSequence) {
        textField.removeTextChangedListener(textWatcher)
        textField.setText(formattedMinutes)
        textField.addTextChangedListener(textWatcher)
    }

    fun setEnabled(enabled: Boolean) {
        this.textField.isEnabled = enabled
        updateTextColor()
    }

    fun setVisible(visible: Boolean) {
        textField.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFocus() {
        textField.requestFocus()
    }

    open fun clearFocus() {
        textField.clearFocus()
    }

    fun hasFocus(): Boolean {
        return textField.hasFocus()
    }

    fun updateColors() {
        updateTextColor()
        updateBackgroundColor()
    }

    /**
     * @return true if minutes has changed
     */
    private fun onMinutesChanged(newMinutes: Int?): Boolean {
        // For a nullable field, null and 0 differ, so emptying a 0 counts as a change. Otherwise
        // null compares as 0. Example: with minutes at 0 and the field emptied, the result is true
        // if nullable and false if not.
        val minutesChanged: Boolean = if (nullable) {
            newMinutes != nullableMinutes
        } else {
            newMinutes ?: 0 != minutes
        }
        // The comparison happens before this assignment, because the setter clamps the value and
        // rewrites the text.
        nullableMinutes = newMinutes
        cutMinutesIfNeeded()

        return minutesChanged
    }

    private fun updateText() {
        val emptyMinutesText = nullMinutesText

        // A null value shows nullMinutesText only when it is set. Otherwise the value is formatted
        // as 0.
        if (nullableMinutes == null && emptyMinutesText != null) {
            setText(emptyMinutesText)
        } else {
            // Shows minutes with template, i.e. "0:40" or "43:30"
            val formattedMinutes = TimeUtil.formatTime(minutes)
            val lastColon = formattedMinutes.lastIndexOf(":")

            val spanText = SpannableString(formattedMinutes)
            // A hidden colon stays in the text but is drawn transparent, so the characters keep
            // their positions.
            if (!showColon && lastColon != -1) {
                val transparent = ContextCompat.getColor(textField.context, R.color.transparent)
                val span = ForegroundColorSpan(transparent)
                spanText.setSpan(span, lastColon, lastColon + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setText(spanText)

            updateWidthIfNeeded()
        }
    }

    private fun updateTextColor() {
        // Text color: If timer is in progress, use blinking color, otherwise use default one
        val textColor: Int = if (textField.isEnabled) {
            if (timerInProgress) {
                blinkingTextColor
            } else if (dayLimitExceeded) {
                limitExceededTextColor
            } else {
                defaultTextColor
            }
        } else {
            disabledTextColor
        }

        textField.setTextColor(textColor)
    }

    private fun updateBackgroundColor() {
        // Background color: If editing, use focused colors, otherwise use default colors
        val backgroundColor: Int = if (inEditingState) {
            if (dayLimitExceeded) {
                focusedLimitExtendedBgColor
            } else {
                focusedBgColor
            }
        } else if (timerInProgress) {
            blinkingBgColor
        } else {
            defaultBgColor
        }
        textField.setBackgroundColor(backgroundColor)

        // This drawable replaces the color set just above. Once editing ends, the next call sets a
        // plain color again.
        if (showLineInEditingState && inEditingState) {
            val backgroundDrawableFocused = if (timerInProgress) {
                ContextCompat.getDrawable(textField.context, R.drawable.timefield_editing_timer_background)
            } else if (dayLimitExceeded) {
                ContextCompat.getDrawable(textField.context, R.drawable.timefield_editing_conflict_background)
            } else {
                ContextCompat.getDrawable(textField.context, R.drawable.timefield_editing_background)
            }
            textField.background = backgroundDrawableFocused
        }
    }

    /*
      On focus enter editing state and move the cursor to the end of the text,
      on focus loss parse the entered time and notify the listener
     */
    protected open fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Reset
            inEditingState = true
            wereTimeCharactersChanged = false

            // For non-nullable field:
            // On focus, if minutes are zeros, set text field to empty, so hint is shown instead
            if (minutes == 0 && !nullable) {
                setText("")
            }

            // The cursor is hidden, then moved to the end of the text and shown in a callback
            // posted 1 ms later.
            textField.isCursorVisible = false
            Handler().postDelayed({
                textField.setSelection(textField.text.length)
                textField.isCursorVisible = true
            }, 1)

            listener?.onStartEdit()
        } else {
            inEditingState = false

            // Reset "wereTimeCharactersChanged" when field is empty and nothing has been actually changed.
            if (textField.text.isEmpty() && nullableMinutes == null) {
                wereTimeCharactersChanged = false
            }
            // Empty text commits null. A non-nullable field then reads 0 and shows "0:00" unless
            // nullMinutesText is set.
            val minutesChanged = onMinutesChanged(
                    if (textField.text.isEmpty()) null else TimeUtil.parseWork(textField.text.toString()))

            listener?.onEndEdit(minutesChanged, wereTimeCharactersChanged)
            updateWidthIfNeeded()
        }
        updateBackgroundColor()
    }

    private fun cutMinutesIfNeeded() {
        if (minutes > MINUTES_LIMIT) {
            minutes = MINUTES_LIMIT
        }
    }

    private fun updateWidthIfNeeded() {
        if (!expandWidth) {
            return
        }

        textField.width = calcWidth()
    }

    private fun calcWidth(): Int {
        val bounds = Rect()
        val text = textField.text.toString()
        textField.paint.getTextBounds(text, 0, text.length, bounds)
        // Example: 40px of text bounds with 8px padding on each side gives 56px plus 6dp. The
        // result is never below MIN_WIDTH (52dp).
        val calcWidth = bounds.width() + textField.paddingStart + textField.paddingEnd + MeasureUtil.dp(6, textField.resources)

        return max(calcWidth, MIN_WIDTH)
    }
}
