package com.obtavio.actitime.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.support.annotation.ColorInt
import android.view.View

/**
 * Started value animators for the views' sizes and colours. Every function returns the running
 * animator, so the caller can cancel it; a cancelled animator still runs its end callbacks.
 */
object AnimationUtil {

    private const val DEFAULT_DURATION = 300L

    /**
     * Animates an integer from [from] to [to], handing each value to [setter].
     * [onStart] runs when the animation starts (after [delay]), [onEnd] when it ends.
     */
    fun <T : View> animate(
            view: T,
            from: Int,
            to: Int,
            duration: Long = DEFAULT_DURATION,
            setter: (T, Int) -> Unit,
            onStart: (() -> Unit)? = null,
            delay: Long = 0,
            onEnd: (() -> Unit)? = null
    ): ValueAnimator = ValueAnimator.ofInt(from, to).apply {
        this.duration = duration
        startDelay = delay
        addUpdateListener { setter(view, it.animatedValue as Int) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                onStart?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }
        })
        start()
    }

    /**
     * Animates the height of [view] through its layout params, from [fromHeight] (its current
     * height by default) to [toHeight]; the height stays at [toHeight] afterwards.
     */
    fun changeHeightAnimated(
            view: View,
            fromHeight: Int = view.height,
            toHeight: Int,
            onEndAnimationCallback: ((View) -> Unit)? = null
    ): ValueAnimator = animate(view, fromHeight, toHeight, setter = ::setHeight,
            onEnd = { onEndAnimationCallback?.invoke(view) })

    fun View.changeHeightAnimated(fromHeight: Int, toHeight: Int): ValueAnimator =
            changeHeightAnimated(this, fromHeight, toHeight, null)

    /**
     * Animates the height of [view] from its current height to [newHeight], then gives it back the
     * layout height it had before (e.g. wrap_content) and calls [onEndAnimationCallback].
     */
    fun changeHeightAnimatedAndResetAfterChanging(
            view: View,
            newHeight: Int,
            onEndAnimationCallback: ((View) -> Unit)? = null
    ): ValueAnimator {
        val layoutHeight = view.layoutParams.height
        return animate(view, view.height, newHeight, setter = ::setHeight, onEnd = {
            setHeight(view, layoutHeight)
            onEndAnimationCallback?.invoke(view)
        })
    }

    /**
     * The width counterpart of [changeHeightAnimatedAndResetAfterChanging].
     */
    fun changeWidthAnimatedAndResetAfterChanging(
            view: View,
            newWidth: Int,
            onEndAnimationCallback: ((View) -> Unit)? = null
    ): ValueAnimator {
        val layoutWidth = view.layoutParams.width
        return animate(view, view.width, newWidth, setter = ::setWidth, onEnd = {
            setWidth(view, layoutWidth)
            onEndAnimationCallback?.invoke(view)
        })
    }

    /**
     * Animates a colour from [fromColor] to [toColor] through ARGB, handing each frame's colour to
     * [onUpdate].
     */
    fun changeColorAnimated(
            @ColorInt fromColor: Int,
            @ColorInt toColor: Int,
            onUpdate: (Int) -> Unit
    ): ValueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor).apply {
        duration = DEFAULT_DURATION
        addUpdateListener { onUpdate(it.animatedValue as Int) }
        start()
    }

    private fun setHeight(view: View, height: Int) {
        view.layoutParams.height = height
        view.requestLayout()
    }

    private fun setWidth(view: View, width: Int) {
        view.layoutParams.width = width
        view.requestLayout()
    }
}
