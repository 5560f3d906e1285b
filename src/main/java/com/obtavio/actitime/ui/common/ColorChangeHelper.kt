package com.obtavio.actitime.ui.common

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.view.View

/**
 * Changes color of the view background.
 *
 * @param view the view that should change it's color.
 * @param getDrawable lambda that provide GradientDrawable to change color from the view's
 * background.
 * @param defaultColor the color to apply to the view.
 */
class ColorChangeHelper(
        view: View,
        getDrawable: (Drawable) -> GradientDrawable,
        @ColorInt defaultColor: Int = 0
) {

    /**
     * Current animator.
     */
    private var mAnimator: ValueAnimator? = null

    /**
     * The color of the view.
     */
    @ColorInt
    private var mColor: Int = defaultColor

    /**
     * The GradientDrawable to change color.
     */
    val gradientDrawable: GradientDrawable

    init {
        // Mutated first so colour changes stay on this view and not on others sharing the same
        // drawable state; getDrawable then reads the mutated background.
        view.apply { background = background.mutate() }
        gradientDrawable = getDrawable(view.background)
        gradientDrawable.setColor(mColor)
    }

    /**
     * Sets the color for the project color view.
     *
     * @param color the color to set.
     * @param isAnimated if true - color gets animated.
     */
    fun setColor(@ColorInt color: Int, isAnimated: Boolean) {
        // During an animation mColor holds the current frame's colour, so a new target starts from
        // what is on screen.
        if (mColor == color) return
        // Cancelling the running animator keeps two animators from writing the colour at once.
        mAnimator?.cancel()
        if (isAnimated) {
            mAnimator = AnimationUtil.changeColorAnimated(mColor, color) {
                gradientDrawable.setColor(it)
                mColor = it
            }
        } else {
            gradientDrawable.setColor(color)
            mColor = color
        }
    }
}
