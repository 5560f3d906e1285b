package com.obtavio.actitime.ui.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Add listener that call [onTextChanged] lambda when the text in the view's editable has changed.
 */
fun EditText.addTextChangedListener(onTextChanged: (String) -> Unit) {
    // Each call adds another watcher, and none is removed here. Only onTextChanged is forwarded,
    // and null text arrives as an empty string.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(text?.toString().orEmpty())
        }
    })
}
