/*
 * Draws note text with a StaticLayout and switches between three renderings driven by state:
 * nothing when HIDDEN, the full text plus a trailing hide link when EXPANDED, and otherwise a
 * shortened version ending in a show-more link. Setting notes or a new width rebuilds
 * fullNotesStaticLayout, whose setter derives the drawn staticLayout, whose setter either requests
 * a relayout or starts a height animation. Taps resolve against ClickableSpans in the drawn
 * layout. Paint, colours and link strings live in the companion object and are filled once by the
 * first instance.
 */
package com.obtavio.actitime.ui.timesheet

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.view.timesheet.DayView
import com.obtavio.actitime.ui.common.AnimationUtil
import com.obtavio.actitime.ui.common.MeasureUtil

class NotesView @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * Each assignment rebuilds the full layout at the current width, even for unchanged text, and
     * the setter chain then refreshes what is drawn.
     */
    var notes: String = ""
        set(value) {
            field = value
            fullNotesStaticLayout = getFullNotesStaticLayout(notesSpannable = SpannableString(value))
        }

    /**
     * The span callbacks capture these values when a layout is built, so assigning them later only
     * takes effect after the next rebuild.
     */
    var onShowMoreClick: (() -> Unit)? = null
    var onHideClick: (() -> Unit)? = null
    var onCommentClick: (() -> Unit)? = null

    var state: DayView.TaskRecordCommentState = DayView.TaskRecordCommentState.HIDDEN
        set(value) {
            if (field != value) {
                field = value
                staticLayout = getStaticLayout(newState = value)
            }
        }

    /**
     * While true, onMeasure takes its height from the parent's spec, and a line-count change is
     * animated instead of applied by requestLayout; nothing in this class sets it.
     */
    var isAnimating: Boolean = false
    private var valueAnimator: ValueAnimator? = null

    /**
     * Holds the complete notes without links and is used for counting lines and finding line
     * breaks.
     */
    private var fullNotesStaticLayout: StaticLayout? = null
        set(value) {
            field = value
            staticLayout = getStaticLayout(fSl = value)
        }

    private var staticLayout: StaticLayout? = null
        set(value) {
            //If height of staticLayout will be change, but isAnimating == false, it shouldn't be animated
            if (isAnimating && (staticLayout?.lineCount ?: 0) != (value?.lineCount ?: 0)) {
                field = value
                valueAnimator?.cancel()
                // The getter already returns the new layout here, so the target is its height plus
                // vertical padding, or 0 when hidden; the previous animator is cancelled first.
                valueAnimator = AnimationUtil.changeHeightAnimated(this, toHeight = staticLayout?.let {
                    it.height + paddingTop + paddingBottom
                } ?: 0)
            } else {
                field = value
                requestLayout()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height wraps the layout plus padding, e.g. a 48px layout with 4px top and bottom padding
        // measures 56, except during animation.
        val height = if (isAnimating) MeasureSpec.getSize(heightMeasureSpec) else ((staticLayout?.height
                ?: 0) + paddingTop + paddingBottom)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        staticLayout?.draw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only a width change alters line breaking, so height-only changes skip the rebuild.
        if (w != oldw) {
            val newWidth = w - paddingStart - paddingEnd
            fullNotesStaticLayout = getFullNotesStaticLayout(availableWidth = newWidth)
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val layout = staticLayout

        if (layout != null) {
            val action = event.actionMasked

            // Returning true for DOWN keeps the rest of the gesture coming here; DOWN only
            // highlights the span via Selection and UP fires it.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                val x = (event.x - paddingLeft + scrollX).toFloat()
                val y = (event.y - paddingTop + scrollY).toInt()

                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x)

                val text = layout.text as Spannable
                // A layout of three lines or fewer has no spans, so taps on it only clear the
                // selection.
                val links = text.getSpans(off, off, ClickableSpan::class.java)

                if (links.isNotEmpty()) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(this)
                    } else {
                        Selection.setSelection(text, text.getSpanStart(links[0]), text.getSpanEnd(links[0]))
                    }
                } else
                    Selection.removeSelection(text)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Older APIs use the deprecated constructor with normal alignment, spacing multiplier 1, no
     * extra spacing and no font padding; both paths use the shared companion paint.
     */
    private fun initStaticLayout(notesSpannable: SpannableString, availableWidth: Int): StaticLayout =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(notesSpannable,
                        0,
                        notesSpannable.length,
                        paint,
                        availableWidth).build()
            } else {
                @Suppress("DEPRECATION")
                StaticLayout(notesSpannable, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            }

    private fun getFullNotesStaticLayout(notesSpannable: SpannableString = SpannableString(notes),
                                         availableWidth: Int = width - paddingStart - paddingEnd): StaticLayout {
        return initStaticLayout(notesSpannable, availableWidth)
    }

    /**
     * Parameters default to current values so each setter passes only the value that just changed.
     */
    private fun getStaticLayout(availableWidth: Int = width - paddingStart - paddingEnd,
                                newState: DayView.TaskRecordCommentState = state,
                                fSl: StaticLayout? = fullNotesStaticLayout): StaticLayout? {
        if (fSl == null || newState == DayView.TaskRecordCommentState.HIDDEN)
            return null

        with(fSl) {
            // Text of up to three lines is shown whole in any visible state, without links.
            if (lineCount <= NUMBER_OF_LINES_OF_COLLAPSED_STATE)
                return fullNotesStaticLayout

            return if (newState == DayView.TaskRecordCommentState.EXPANDED) {
                val notesSpannable = SpannableString(notes + hideText)
                addLinkSpans(notesSpannable, hideText!!, onCommentClick, onHideClick)
                        .run { initStaticLayout(this, availableWidth) }
            } else {
                // For four or more lines the first two lines are kept verbatim and the third
                // (index 2) is ellipsized to the width left after the show-more text, with any
                // trailing line separator removed so the link stays on that line.
                val secondLineText = text.subSequence(getLineStart(2), getLineEnd(2))
                val firstLine = notes.substring(0, getLineEnd(1))
                val secondLine = TextUtils.ellipsize(secondLineText.toString(), NotesView.paint,
                        availableWidth - NotesView.paint!!.measureText(showMoreText!!),
                        TextUtils.TruncateAt.END).toString().removeSuffix(System.getProperty("line.separator"))
                val notesSpannable = SpannableString(firstLine + secondLine + showMoreText!!)
                addLinkSpans(notesSpannable, showMoreText!!, onCommentClick, onShowMoreClick)
                        .run { initStaticLayout(this, availableWidth) }
            }
        }
    }

    /**
     * The two spans cover the whole string: the trailing linkString, drawn in colorLink, runs
     * linkAction; everything before it, drawn in the note colour, runs textAction. For 40 chars
     * with a 10-char link they are [30, 40) and [0, 30).
     */
    private fun addLinkSpans(notesSpannable: SpannableString,
                             linkString: String,
                             textAction: (() -> Unit)?,
                             linkAction: (() -> Unit)?
    ): SpannableString {
        notesSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                linkAction?.invoke()
            }

            override fun updateDrawState(tp: TextPaint) {
                super.updateDrawState(tp)
                tp.linkColor = colorLink!!
                tp.color = colorLink!!
                tp.isUnderlineText = false
            }
        }, notesSpannable.length - linkString.length, notesSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        notesSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                textAction?.invoke()
            }

            override fun updateDrawState(tp: TextPaint) {
                super.updateDrawState(tp)
                tp.linkColor = paint!!.color
                tp.color = paint!!.color
                tp.isUnderlineText = false
            }
        }, 0, notesSpannable.length - linkString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return notesSpannable
    }

    /**
     * Shared by all instances and loaded once, so later resource or theme changes do not update
     * them.
     */
    companion object {
        var paint: TextPaint? = null

        private const val NUMBER_OF_LINES_OF_COLLAPSED_STATE = 3

        private var showMoreText: String? = null
        private var hideText: String? = null
        var colorLink: Int? = null

    }

    init {
        if (showMoreText == null)
            showMoreText = " " + resources.getString(R.string.show_more)

        if (hideText == null)
            hideText = " " + resources.getString(R.string.hide)

        if (colorLink == null)
            colorLink = ContextCompat.getColor(context, R.color.colorLink)

        if (paint == null)
            paint = TextPaint().apply {
                color = ContextCompat.getColor(context, R.color.colorNoteText)
                isAntiAlias = true
                style = Paint.Style.FILL
                textSize = MeasureUtil.sp(12, resources)
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            }
    }
}
