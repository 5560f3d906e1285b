/*
 * Shows an icon and status text in a horizontal row, rotating the icon while loading is true.
 * Turning loading on repeats a 500 ms linear 180-degree turn indefinitely; turning it off caps the
 * repeat count so the rotation ends by itself, whereas forceStopLoading cancels it at once.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout

import com.obtavio.actitime.R
import kotlinx.android.synthetic.main.layout_sync_button.view.*

private const val DURATION = 500

class SyncButton(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Backing field; forceStopLoading writes it directly to skip the setter's repeat-count logic.
     */
    private var mLoading: Boolean = false
    var loading: Boolean
        get() = mLoading
        set(value) {
            // Setting the same value again is a no-op, so the animation is not restarted mid-turn.
            if (value == mLoading) return

            mLoading = value
            if (value) {
                animation.repeatCount = RotateAnimation.INFINITE
                loaderImageView.startAnimation(animation)
            } else {
                // let the running rotation finish instead of cutting it off
                animation.repeatCount = 1
            }
        }

    /**
     * Created on first use, with the pivot at the view's center (0.5 relative to self) so the icon
     * spins in place.
     */
    val animation: RotateAnimation by lazy {
        RotateAnimation(
            0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = DURATION.toLong()
            interpolator = LinearInterpolator()
        }
    }

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.layout_sync_button, this)
    }

    fun forceStopLoading() {
        mLoading = false
        animation.cancel()
    }

    fun setSmallImageViewPaddings() {
        loaderImageView.setPaddingRelative(
            MeasureUtil.dp(8, resources), 0, MeasureUtil.dp(8, resources), 0
        )
        statusTextView.setPaddingRelative(
            MeasureUtil.dp(6, resources), 0, 0, 0
        )
    }
}
