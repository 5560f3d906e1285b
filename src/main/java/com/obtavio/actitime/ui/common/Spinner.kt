/*
 * A loading view with a status text that fades in and out and consumes all touches. setVisibility
 * records the requested state; showing waits 150 ms and is dropped if the request changed
 * meanwhile, while hiding is immediate.
 */
package com.obtavio.actitime.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import com.obtavio.actitime.R
import kotlinx.android.synthetic.main.layout_spinner.view.*

private const val LOADER_DELAY = 150L

class Spinner(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private val showLoaderAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
    private val hideLoaderAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)

    /**
     * Requested state; it can differ from the real visibility while a delayed show is pending.
     */
    private var currentVisibility: Int = visibility

    var text: String
        get() = statusTextView.text.toString()
        set(value) {
            statusTextView.text = value
        }

    init {
        inflate(context, R.layout.layout_spinner, this)

        context.obtainStyledAttributes(attrs, R.styleable.Spinner).run {
            // The initial text comes from the styleable attribute at index 5, or is empty when
            // unset.
            text = getString(5) ?: ""
            recycle()
        }
    }

    override fun setVisibility(visibility: Int) {
        // Duplicate requests are ignored so an animation is not restarted.
        if (visibility == currentVisibility) {
            return
        }

        currentVisibility = visibility
        if (visibility == View.VISIBLE) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    fun showLoader() {
        Handler().postDelayed({
            if (currentVisibility == View.VISIBLE) {
                startAnimation(showLoaderAnimation)
                // Calls super because the override would see an unchanged state and return.
                super.setVisibility(View.VISIBLE)
            }
        }, LOADER_DELAY)
    }

    fun hideLoader() {
        startAnimation(hideLoaderAnimation)
        super.setVisibility(View.GONE)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?) = true

}
