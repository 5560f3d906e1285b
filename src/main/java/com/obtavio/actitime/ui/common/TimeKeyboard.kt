/*
 * A numeric on-screen keypad for typing times into EditText fields, used instead of the system
 * soft keyboard. registerEditText wraps each field's focus listener. When a field gains focus, the
 * digit, colon and delete keys are bound to that field's InputConnection, the system keyboard is
 * hidden, and the keypad slides in, after a delay if isKeyboardOpenedCallback says a keyboard is
 * already open. When the field loses focus, the keys are unbound and the keypad slides out. The
 * open or closed state goes to TimeKeyboardState when a show starts and when a hide ends, and to
 * onKeyboardOpenedListener when either animation ends.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.os.Handler
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.TimeKeyboardState
import kotlinx.android.synthetic.main.time_keyboard.view.*

class TimeKeyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Receives true when the slide-in animation ends and false when the slide-out animation ends.
    var onKeyboardOpenedListener: ((Boolean) -> Unit)? = null

    // Stays true from the start to the end of a slide-out, so showKeyboard can bring back a keypad
    // that is still visible but leaving.
    private var isHideAnimationInProgress: Boolean = false

    // Both animations are loaded once and reused, and each show or hide sets a new listener on
    // them, replacing the earlier one.
    private val bottomSlideInAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.bottom_slide_in)
    private val bottomSlideOutAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.bottom_slide_out)

    // Read on each focus gain; when it returns true, showing waits SHOW_KEYBOARD_DELAY. The
    // default false shows the keypad at once.
    var isKeyboardOpenedCallback: () -> Boolean = { false }

    init {
        LayoutInflater.from(context).inflate(R.layout.time_keyboard, this, true)
    }

    // These properties hold no state of their own and read and write keyboardPanel directly.
    var rightButtonText: CharSequence
        get() = keyboardPanel.rightButtonText
        set(value) {
            keyboardPanel.rightButtonText = value
        }

    var rightButtonOnClickListener: () -> Unit
        get() = keyboardPanel.rightButtonOnClickListener
        set(element) {
            keyboardPanel.rightButtonOnClickListener = element
        }

    var leftButtonText: CharSequence
        get() = keyboardPanel.leftButtonText
        set(value) {
            keyboardPanel.leftButtonText = value
        }

    var leftButtonOnClickListener: () -> Unit
        get() = keyboardPanel.leftButtonOnClickListener
        set(value) {
            keyboardPanel.leftButtonOnClickListener = value
        }

    var leftButtonDrawableRes: Int?
        get() = keyboardPanel.leftDrawableRes
        set(value) {
            keyboardPanel.leftDrawableRes = value
        }

    companion object {
        /**
         * Delay in milliseconds passed to Handler.postDelayed.
         */
        const val SHOW_KEYBOARD_DELAY = 300L
    }

    fun registerEditText(field: EditText) {
        // The field's existing focus listener is kept and called first, so registering does not
        // drop behaviour the field already had.
        val oldOnFocusChangedListener = field.onFocusChangeListener
        field.setOnFocusChangeListener { v, hasFocus ->
            oldOnFocusChangedListener?.onFocusChange(v, hasFocus)
            if (hasFocus) {
                // Keys are bound before the keypad shows, replacing any bindings to a field that
                // had focus before.
                setOnClickListenersForField(field)
                hideSystemKeyboard()
                when {
                    isKeyboardOpenedCallback.invoke() -> showKeyboardWithDelay(field)
                    else -> showKeyboard(field)
                }
            } else {
                // Unbinding first stops key taps from writing into a field that no longer has
                // focus.
                removeOnClickListeners()
                hideKeyboard()
            }
        }
    }

    fun setKeyboardPanelData(rightButtonText: CharSequence,
                             rightButtonCallback: () -> Unit,
                             leftButtonText: CharSequence? = null,
                             leftButtonCallback: () -> Unit = {}, @DrawableRes leftDrawableRes: Int? = null) {
        keyboardPanel.rightButtonText = rightButtonText
        keyboardPanel.rightButtonOnClickListener = rightButtonCallback
        // A null left label is stored as an empty string.
        keyboardPanel.leftButtonText = leftButtonText ?: ""
        keyboardPanel.leftButtonOnClickListener = leftButtonCallback
        keyboardPanel.leftDrawableRes = leftDrawableRes
    }

    private fun showKeyboard(field: EditText) {
        // Parsed as (visible and not hiding) or no focus, so this returns when the keypad is fully
        // shown or the field lost focus, for example during the delay. It goes on while a
        // slide-out is running.
        if (visibility == View.VISIBLE && !isHideAnimationInProgress || !field.hasFocus()) {
            return
        }
        // Published before the animation, while onKeyboardOpenedListener only hears true once the
        // slide-in ends.
        TimeKeyboardState.isKeyboardOpenedBehaviorSubject().onNext(true)
        visibility = View.VISIBLE
        val animation = bottomSlideInAnimation
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // Focus may move while the keypad slides in, so it slides straight back out.
                if (!field.hasFocus()) {
                    hideKeyboard()
                }
                onKeyboardOpenedListener?.invoke(true)
            }

            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        startAnimation(animation)
    }

    private fun showKeyboardWithDelay(field: EditText) {
        // showKeyboard checks the field's focus again when the posted call runs.
        Handler().postDelayed({ showKeyboard(field) }, SHOW_KEYBOARD_DELAY)
    }

    private fun hideKeyboard() {
        // An already hidden keypad has nothing to animate, so no state is published.
        if (visibility != View.VISIBLE) {
            return
        }
        isHideAnimationInProgress = true
        val animation = bottomSlideOutAnimation
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // GONE is set only here, so the view stays visible while the slide-out plays.
                visibility = View.GONE
                isHideAnimationInProgress = false

                TimeKeyboardState.isKeyboardOpenedBehaviorSubject().onNext(false)
                onKeyboardOpenedListener?.invoke(false)
            }

            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        startAnimation(animation)
    }

    private fun setOnClickListenersForField(field: EditText) {
        // One connection is made on each focus gain, and every key listener shares it.
        val info = EditorInfo()
        val inputConnection = field.onCreateInputConnection(info)
        listOf(
                Pair(button1, "1"),
                Pair(button2, "2"),
                Pair(button3, "3"),
                Pair(button4, "4"),
                Pair(button5, "5"),
                Pair(button6, "6"),
                Pair(button7, "7"),
                Pair(button8, "8"),
                Pair(button9, "9"),
                Pair(button0, "0"),
                Pair(buttonColon, ":")
        ).forEach { setOnClickListenerForButton(it.first, it.second, inputConnection) }
        setDeleteOnClickListenerForButton(buttonDelete, inputConnection)
    }

    private fun removeOnClickListeners() {
        val view: List<View> = listOf(button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, buttonColon, buttonDelete)
        view.forEach { setEmptyOnClickListenerForButton(it) }
    }

    private fun setOnClickListenerForButton(button: View, value: String, inputConnection: InputConnection) {
        // A newCursorPosition of 1 places the cursor after the inserted character.
        button.setOnClickListener { inputConnection.commitText(value, 1) }
    }

    private fun setEmptyOnClickListenerForButton(button: View) {
        // Replaces the bound listener, so taps do nothing until a field gains focus again.
        button.setOnClickListener {}
    }

    private fun setDeleteOnClickListenerForButton(button: ImageButton, inputConnection: InputConnection) {
        button.setOnClickListener {
            // With no selection, one character before the cursor is deleted; with a selection,
            // committing an empty string replaces it.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                inputConnection.deleteSurroundingText(1, 0)
            } else {
                inputConnection.commitText("", 1)
            }
        }
    }

    private fun hideSystemKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses this view's window token to close whatever soft keyboard is open in the window.
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
