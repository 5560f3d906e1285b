/*
 * Extensions on View and ViewGroup for showing and hiding views with an optional fade or scale
 * animation, inflating child layouts and forwarding height and width animations to AnimationUtil.
 * The animated variants make the view VISIBLE when the animation starts, and apply the final
 * VISIBLE or GONE state only in onAnimationEnd through the plain setVisibility(Boolean).
 */
package com.obtavio.actitime.ui.common

import android.animation.Animator
import android.animation.ValueAnimator
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Hidden means GONE, not INVISIBLE, so the view also gives up its layout space.
 */
fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * With isAnimated false this delegates to the plain overload. A call with one argument resolves to
 * that overload rather than to this one.
 */
fun View.setVisibility(visible: Boolean, isAnimated: Boolean = false) {
    if (isAnimated) {
        animate().alpha(if (visible) 1f else 0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                setVisibility(visible)
            }

            override fun onAnimationCancel(animation: Animator) {
                // A cancelled fade restores full opacity so the view is not left half transparent.
                alpha = 1f
            }

            override fun onAnimationStart(animation: Animator) {
                if (visible) {
                    visibility = View.VISIBLE
                }
            }
            override fun onAnimationRepeat(animation: Animator?) {

            }

        }).apply {
            duration = 300L
            start()
        }
    } else {
        setVisibility(visible)
    }
}

fun View.setVisibilityWithScaleAnimation(visible: Boolean) {
    // Skips the animation when the state already matches. INVISIBLE counts as not visible here, so
    // hiding an INVISIBLE view does nothing, while showing it animates.
    if (isVisible == visible) {
        return
    }
    animate()
            .scaleY(if (visible) 1f else 0f)
            .scaleX(if (visible) 1f else 0f)
            .setDuration(100L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    setVisibility(visible)
                }

                override fun onAnimationStart(animation: Animator) {
                    // Made VISIBLE in both directions, so a shrinking view stays on screen until
                    // onAnimationEnd sets GONE.
                    visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
            .start()
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // Passing the parent with attachToRoot false gives the view the parent's layout params without
    // adding it to the parent.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun View.changeHeightAnimatedAndResetAfterChanging(newHeight: Int, onEndAnimationCallback: ((View) -> Unit)? = null): ValueAnimator =
        AnimationUtil.changeHeightAnimatedAndResetAfterChanging(this, newHeight = newHeight, onEndAnimationCallback = onEndAnimationCallback)

fun View.changeWidthAnimatedAndResetAfterChanging(newWidth: Int, onEndAnimationCallback: ((View) -> Unit)? = null): ValueAnimator =
        AnimationUtil.changeWidthAnimatedAndResetAfterChanging(this, newWidth = newWidth, onEndAnimationCallback = onEndAnimationCallback)
