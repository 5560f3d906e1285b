/*
 * Binds one day's timesheet rows (task, leave, overtime, removed task, removed leave and whole-day
 * conflict entries) to view holders chosen from the entity's item type ordinal. The DiffUtil
 * callback asks each entity for a list of changed ItemPayloads flags. The holder hierarchy
 * (DayItemViewHolder, SyncRecordViewHolder, TimeRecordViewHolder, TimerRecordViewHolder, then the
 * concrete holders) lets each level handle the flags it knows and pass the rest to super. Full
 * binds apply state without animation, while payload binds run the same setters with animation.
 * The adapter keeps references to the holder whose timer is running and to a leave holder, so
 * colon toggling and leave-time resets reach them directly, and it installs a fling detector that
 * turns horizontal swipes into listener calls.
 */
package com.obtavio.actitime.ui.timesheet

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.LeaveTypeUtil
import com.obtavio.actitime.presentation.view.timesheet.DayView
import com.obtavio.actitime.ui.common.ColorChangeHelper
import com.obtavio.actitime.ui.common.CutTextUtil
import com.obtavio.actitime.ui.common.DrawableUtils
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.TimeField
import com.obtavio.actitime.ui.common.TimeKeyboard
import com.obtavio.actitime.ui.common.WorkflowStatusImageView
import com.obtavio.actitime.ui.common.changeHeightAnimatedAndResetAfterChanging
import com.obtavio.actitime.ui.common.inflate
import com.obtavio.actitime.ui.common.measureText
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.common.setVisibilityWithScaleAnimation


/**
 * Minimum horizontal travel, in touch-coordinate pixels, for a fling to count as a swipe.
 */
private const val SWIPE_THRESHOLD = 100
/**
 * Minimum horizontal fling speed, in the pixels per second GestureDetector reports, for a fling to
 * count as a swipe.
 */
private const val SWIPE_VELOCITY_THRESHOLD = 100

/**
 * Each listener is handed to the holder type that matches it. timeKeyboard is optional: when it is
 * null, time fields are bound without being registered with a keyboard.
 */
class DayRecordsAdapter(internal val taskRecordListener: DayView.TaskItemListener,
                        internal val leaveRecordListener: DayView.LeaveItemListener,
                        internal val overtimeRecordListener: DayView.OvertimeItemListener,
                        internal val removedTaskRecordListener: DayView.RemovedItemListener,
                        internal val conflictItemListener: DayView.ConflictItemListener,
                        var timeKeyboard: TimeKeyboard? = null) :
        ListAdapter<DayView.ItemViewEntity, DayRecordsAdapter.DayItemViewHolder<DayView.ItemViewEntity>>(RecordDiffUtilItemCallback()) {

    /**
     * Set in the init of each LeaveRecordViewHolder, so it refers to the most recently created
     * leave holder, and resetLeaveTime acts only on that one.
     */
    private var mLeaveRecordViewHolder: LeaveRecordViewHolder? = null

    /**
     * Holder whose bound item last reported a running timer. setTimerStarted sets it when a timer
     * starts and clears it only when this same holder stops, so another holder stopping leaves it
     * unchanged.
     */
    private var startedRecordViewHolder: TimerRecordViewHolder<*, *>? = null



    /**
     * Stored here and pushed only to the started-timer holder, which forwards it to its time
     * field. Other timer holders keep their own value, which is true by default.
     */
    var isTimeColonVisible: Boolean = false
        set(value){
            field = value

            startedRecordViewHolder?.isTimeColonVisible = value
        }

    /**
     * Rewrites the leave holder's time field from its bound item's minutes. Does nothing if no
     * leave holder has been created yet.
     */
    fun resetLeaveTime() {
        mLeaveRecordViewHolder?.resetTime()
    }


    /**
     * The swipe detector is built per RecyclerView so the listener can look up the row under a
     * fling in that same list.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        val gestureDetector = GestureDetector(recyclerView.context, SwipeGestureListener(recyclerView))

        // Feeds touches to the swipe detector, which takes a recognised swipe from the rows
        recyclerView.addOnItemTouchListener(GestureItemTouchListener(gestureDetector))
    }


    /**
     * The view type is an ItemType ordinal produced by getItemViewType and mapped back to the enum
     * here. The casts are unchecked because each holder is typed for its own entity subclass, so
     * the bound item must be the subclass that matches its type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayRecordsAdapter.DayItemViewHolder<DayView.ItemViewEntity> {
        return when (DayView.ItemType.values()[viewType]) {
            DayView.ItemType.TASK -> TaskRecordViewHolder(parent.inflate(R.layout.item_task_record)) as DayItemViewHolder<DayView.ItemViewEntity>
            DayView.ItemType.LEAVE -> LeaveRecordViewHolder(parent.inflate(R.layout.item_leave_record)) as DayItemViewHolder<DayView.ItemViewEntity>
            DayView.ItemType.OVERTIME -> OvertimeRecordViewHolder(parent.inflate(R.layout.item_overtime_record)) as DayItemViewHolder<DayView.ItemViewEntity>
            // Both removed types share the item_removed_record layout; only the undo click
            // listener differs.
            DayView.ItemType.REMOVED_TASK -> RemovedTaskRecordViewHolder(parent.inflate(R.layout.item_removed_record)) as DayItemViewHolder<DayView.ItemViewEntity>
            DayView.ItemType.REMOVED_LEAVE -> RemovedLeaveRecordViewHolder(parent.inflate(R.layout.item_removed_record)) as DayItemViewHolder<DayView.ItemViewEntity>
            DayView.ItemType.CONFLICT_TYPE -> ConflictViewHolder(parent.inflate(R.layout.item_whole_day_conflict)) as DayItemViewHolder<DayView.ItemViewEntity>
        }
    }




    /**
     * Full bind: the holder stores the item, and each subclass level applies all of its state
     * without animation.
     */
    override fun onBindViewHolder(holder: DayItemViewHolder<DayView.ItemViewEntity>, position: Int) {
        holder.onBindViewHolder(getItem(position))
    }

    /**
     * The enum ordinal is the view type, and onCreateViewHolder indexes ItemType.values() with it,
     * so both sides stay consistent if constants are reordered.
     */
    override fun getItemViewType(position: Int) = getItem(position).itemType.ordinal

    /**
     * Payloads are the lists returned by RecordDiffUtilItemCallback.getChangePayload. The holder
     * unpacks them, or falls back to a full bind when the list is empty.
     */
    override fun onBindViewHolder(holder: DayItemViewHolder<DayView.ItemViewEntity>, position: Int, payloads: MutableList<Any>) {
        holder.onBindViewHolder(getItem(position), payloads)
    }

    /**
     * Shows the image when a drawable id is given and hides it when the id is null. On hiding, the
     * previous drawable is left in place, so the scale-out still shows it.
     */
    private fun setDrawableWithScalehAnimation(imageView: ImageView, @DrawableRes drawableResId: Int?, animated: Boolean) {
        val drawable = drawableResId?.let { DrawableUtils.getVectorDrawable(it) }

        if (drawable != null) {
            imageView.setImageDrawable(drawable)
        }
        if (animated) {
            imageView.setVisibilityWithScaleAnimation(drawable != null)
        } else {
            imageView.setVisibility(drawable != null)
        }
    }

    /**
     * Animated path: makes the view VISIBLE, measures the padded height of the new text and
     * animates the height to it (or to 0 for empty text), then applies the final visibility. Empty
     * text is not written, so the old text stays visible while the view collapses. Example: top
     * and bottom padding of 4 px and a measured text height of 36 px give a 44 px target.
     */
    private fun setTextWithHeightAnimation(textView: TextView, text: String, animated: Boolean) {
        if (text.isNotEmpty()) {
            textView.text = text
        }
        if (animated) {
            textView.visibility = View.VISIBLE
            if (textView.width == 0) {
                // The text can only be measured once the view has been laid out
                textView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        textView.removeOnLayoutChangeListener(this)
                        // Same measurement as the laid-out branch, deferred until the first layout
                        // change. The listener removes itself first, so it runs once.
                        val height = if (text.isEmpty()) 0 else (textView.paddingTop + textView.measureText(text, Layout.Alignment.ALIGN_NORMAL).height + textView.paddingBottom)
                        textView.changeHeightAnimatedAndResetAfterChanging(height) {
                            textView.setVisibility(text.isNotEmpty())
                        }
                    }
                })
            } else {
                val height = if (text.isEmpty()) 0 else (textView.paddingTop + textView.measureText(text, Layout.Alignment.ALIGN_NORMAL).height + textView.paddingBottom)

                textView.changeHeightAnimatedAndResetAfterChanging(height) {
                    textView.setVisibility(text.isNotEmpty())
                }
            }
        } else {
            // Without animation only visibility changes; the height is left as it was.
            textView.setVisibility(text.isNotEmpty())
        }
    }


    /**
     * Works like setTextWithHeightAnimation but keeps the view's current text and measures it with
     * the given alignment. Hiding needs no measurement, so it animates straight to 0 and then
     * hides.
     */
    private fun setVisibilityWithHeightAnimation(textView: TextView, visible: Boolean, animated: Boolean, aligment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL) {
        if (animated) {
            if (visible) {
                textView.visibility = View.VISIBLE

                val setVisibilityAction = {
                    val height = textView.paddingTop + textView.measureText(textView.text, aligment).height + textView.paddingBottom
                    textView.changeHeightAnimatedAndResetAfterChanging(height) {
                        textView.setVisibility(visible)
                    }
                }

                // A width of 0 means the view has not been laid out yet, so measurement waits for
                // the first layout change, and the listener runs once.
                if (textView.width == 0) {
                    textView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            textView.removeOnLayoutChangeListener(this)
                            setVisibilityAction()
                        }
                    })
                } else {
                    setVisibilityAction()
                }

            } else {
                textView.changeHeightAnimatedAndResetAfterChanging(0) {
                    textView.setVisibility(visible)
                }
            }
        } else {
            textView.setVisibility(visible)
        }
    }

    /**
     * When animated, the view is made visible at once; after the next layout pass its width is
     * animated to the drawable's width or to 0, and the requested visibility is applied.
     */
    private fun setVisibilityWithWidthAnimation(imageView: ImageView, visible: Boolean, animated: Boolean) {
        if (animated) {
            imageView.visibility = View.VISIBLE
            imageView.addOnLayoutChangeListener(VisibilityWidthLayoutListener(imageView, visible))
        } else {
            imageView.setVisibility(visible)
        }
    }

    /**
     * Base holder. It stores the bound item for later clicks and callbacks, and dispatches
     * payloads to applyPayload. It is inner so subclasses can use the adapter's helpers, listeners
     * and shared holder references.
     */
    abstract inner class DayItemViewHolder<T : DayView.ItemViewEntity>(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * lateinit: reading it before the first bind throws, so click and edit callbacks depend on
         * a bind having happened.
         */
        internal lateinit var item: T

        /**
         * Gives code that holds only the holder access to the outer adapter.
         */
        internal val adapter: DayRecordsAdapter get() = this@DayRecordsAdapter

        open fun onBindViewHolder(item: T) {
            this.item = item
        }

        /**
         * Each payload entry is either one ItemPayloads or a list of them, because
         * getChangePayload returns a List and RecyclerView can deliver several such entries in one
         * bind. Entries of any other type fail the cast.
         */
        open fun onBindViewHolder(item: T, payloads: MutableList<Any>) {
            this.item = item
            // An empty payload list means a full rebind was requested.
            if (payloads.isEmpty()) {
                onBindViewHolder(item)
            } else {
                payloads.forEach {
                    if (it is DayView.ItemPayloads) {
                        applyPayload(item, it)
                    } else {
                        (it as List<*>).forEach { payload ->
                            applyPayload(item, payload as DayView.ItemPayloads)
                        }
                    }
                }
            }
        }

        /**
         * The default ignores the payload. Subclasses handle their own flags and call super for
         * the rest, so a flag that no level recognises is dropped.
         */
        protected open fun applyPayload(item: T, payload: Any) {}
    }

    /**
     * Adds the sync-status icon, the conflict text and the enabled state, which every syncable row
     * shares.
     */
    abstract inner class SyncRecordViewHolder<T : DayView.SyncItemViewEntity>(itemView: View): DayItemViewHolder<T>(itemView){
        private val syncStatusImageView = itemView.findViewById<ImageView>(R.id.syncStatusImageView)!!
        protected val conflictTextView = itemView.findViewById<TextView>(R.id.textViewConflict)!!

        override fun onBindViewHolder(item: T) {
            super.onBindViewHolder(item)

            // A full bind applies these without animation, so a recycled row snaps to its new
            // state.
            setSyncStatus(item.isUnsynchronized, item.hasConflict, false)
            setConflictText(item.conflictText, false)
            setEnabled(item.isEnabled)
        }

        override fun applyPayload(item: T, payload: Any) {
            when (payload){
                DayView.ItemPayloads.SYNC_STATUS -> setSyncStatus(item.isUnsynchronized, item.hasConflict, true)
                DayView.ItemPayloads.CONFLICT_TEXT -> setConflictText(item.conflictText, true)
                DayView.ItemPayloads.IS_ENABLED -> setEnabled(item.isEnabled)
                else -> super.applyPayload(item, payload)
            }
        }

        protected open fun setEnabled(isEnabled: Boolean) {
            itemView.isEnabled = isEnabled
        }


        /**
         * A conflict takes priority: hasConflict shows the error icon. Otherwise the first
         * argument (passed item.isUnsynchronized) shows the sync icon, and if neither is set the
         * icon is hidden.
         */
        protected open fun setSyncStatus(isSync: Boolean, hasConflict: Boolean, animated: Boolean) {
            setDrawableWithScalehAnimation(syncStatusImageView, when {
                hasConflict -> R.drawable.ic_error
                isSync -> R.drawable.ic_sync
                else -> null
            }, animated)
        }

        protected open fun setConflictText(conflictText: String, animated: Boolean) {
            setTextWithHeightAnimation(conflictTextView, conflictText, animated)
        }
    }

    /**
     * Adds an editable minutes field. The holder is the field's action listener and forwards edit
     * start, typing and edit end to the item listener together with the bound item.
     */
    abstract inner class TimeRecordViewHolder<T : DayView.TimeItemViewEntity, out L : DayView.TimeItemListener<T>>(itemView: View, protected val listener: L): SyncRecordViewHolder<T>(itemView), TimeField.ActionListener {
        internal val timeField = TimeField(itemView.findViewById<EditText>(R.id.editTextTime))

        init {
            timeField.listener = this
        }

        override fun onStartEdit() {
            super.onStartEdit()
            listener.onTimeStartEdit(item)
        }

        /**
         * Passes the minutes typed so far along with the minutes stored on the bound item.
         */
        override fun onCharactersChanged(minutes: Int) {
            super.onCharactersChanged(minutes)
            listener.onTimeCharactersChanged(item, minutes, item.minutes)

        }

        /**
         * Focus is cleared before the edited value is reported. setMinutes only skips updates
         * while the field has focus.
         */
        override fun onEndEdit(minutesChanged: Boolean, partialTimeClear: Boolean) {
            super.onEndEdit(minutesChanged, partialTimeClear)
            timeField.clearFocus()
            listener.onTimeEdited(item, timeField.minutes, partialTimeClear)

        }

        /**
         * Runs on every bind, full or partial. The field is registered with the keyboard if one is
         * set, and the day-limit flag is refreshed even when no payload names it.
         */
        override fun onBindViewHolder(item: T, payloads: MutableList<Any>) {
            super.onBindViewHolder(item, payloads)
            timeKeyboard?.registerEditText(timeField.textField)
            timeField.dayLimitExceeded = item.isDayLimitExceeded
        }

        override fun onBindViewHolder(item: T) {
            super.onBindViewHolder(item)

            setMinutes(item.minutes)
            timeField.setEnabled(item.isTimeFieldEnabled)
            timeField.dayLimitExceeded = item.isDayLimitExceeded
        }

        override fun applyPayload(item: T, payload: Any) {
            when(payload) {
                DayView.ItemPayloads.MINUTES -> setMinutes(item.minutes)
                DayView.ItemPayloads.IS_DAY_LIMIT_EXCEEDED -> timeField.dayLimitExceeded = item.isDayLimitExceeded
                DayView.ItemPayloads.IS_TIME_FIELD_ENABLED -> timeField.setEnabled(item.isTimeFieldEnabled)
                else -> super.applyPayload(item, payload)
            }
        }

        /**
         * Skipped while the field has focus, so an incoming update does not overwrite typing in
         * progress. For example, a MINUTES payload that arrives mid-edit leaves the field
         * unchanged.
         */
        protected fun setMinutes(minutes: Int) {
            if (!timeField.hasFocus()) {
                timeField.minutes = minutes
            }
        }
    }

    /**
     * Adds the timer start/stop button and the delete button on either side of the content, shown
     * by animating the content's left and right margins, plus the swipe hooks.
     */
    abstract inner class TimerRecordViewHolder<T : DayView.TimerItemViewEntity, out L : DayView.TimerItemListener<T>>(itemView: View, listener: L): TimeRecordViewHolder<T, L>(itemView, listener) {

        private val startStopTimerImageButton = itemView.findViewById<ImageView>(R.id.startStopTimerImageButton)!!
        private val deleteRecordImageButton = itemView.findViewById<ImageButton>(R.id.deleteRecordImageButton)!!
        internal val recordContentLayout = itemView.findViewById<ViewGroup>(R.id.recordContentLayout)!!

        /**
         * Drives the timer button's background colour, starting from the panel colour.
         * setTimerStarted switches it to the orange background while the timer runs.
         */
        private val timerButtonBackgroundcolorChangeHelper =
                ColorChangeHelper(startStopTimerImageButton, TimerButtonColorChangeHelper, ColorUtils.getColor(R.color.colorTimerPanelBackground))

        /**
         * Forwarded to the time field's colon display. The adapter changes it only on the
         * started-timer holder.
         */
        var isTimeColonVisible: Boolean = true
            set(value) {
                field = value
                timeField.showColon = value
            }

        init {
            startStopTimerImageButton.setOnClickListener(TimerStartStopClickListener(this, listener))
            deleteRecordImageButton.setOnClickListener(TimerRemoveClickListener(this, listener))

            // StateListDrawable picks the first entry that matches, so activated shows the stop
            // icon whether or not the button is enabled. When not activated, the start icon has
            // disabled and enabled variants.
            startStopTimerImageButton.setImageDrawable(StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_activated), DrawableUtils.getVectorDrawable(R.drawable.ic_stop_circle))
                addState(intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_activated), DrawableUtils.getVectorDrawable(R.drawable.ic_start_timer_circle_disabled))
                addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_activated), DrawableUtils.getVectorDrawable(R.drawable.ic_start_timer_circle_enabled))
            })
        }


        /**
         * Called by SwipeGestureListener when a leftward fling starts on this row.
         */
        fun onSwipeLeft() {
            listener.onLeftSwipe(item)
        }

        fun onSwipeRight() {
            listener.onRightSwipe(item)
        }

        override fun onBindViewHolder(item: T) {
            super.onBindViewHolder(item)
            setTimerStarted(item.isTimerStarted, false)
            setTimerButtonVisible(item.isTimerButtonVisible, false)
            setDeleteButtonVisible(item.isDeleteButtonVisible, false)
            startStopTimerImageButton.isEnabled = item.isStartTimerButtonEnabled
        }

        override fun applyPayload(item: T, payload: Any) {
            when(payload) {
                DayView.ItemPayloads.IS_TIMER_STARTED -> setTimerStarted(item.isTimerStarted, true)
                DayView.ItemPayloads.IS_TIMER_BUTTON_VISIBLE -> setTimerButtonVisible(item.isTimerButtonVisible, true)
                DayView.ItemPayloads.IS_DELETE_BUTTON_VISIBLE -> setDeleteButtonVisible(item.isDeleteButtonVisible, true)
                DayView.ItemPayloads.IS_START_TIMER_BUTTON_ENABLED -> startStopTimerImageButton.isEnabled = item.isStartTimerButtonEnabled
                else -> super.applyPayload(item, payload)
            }
        }

        /**
         * Besides the visuals, this keeps the adapter's startedRecordViewHolder pointing at this
         * holder while its timer runs, which is how colon visibility reaches it.
         */
        private fun setTimerStarted(timerStarted: Boolean, animated: Boolean) {
            timeField.timerInProgress = timerStarted

            startStopTimerImageButton.isActivated = timerStarted

            timerButtonBackgroundcolorChangeHelper.setColor(ColorUtils.getColor(if (timerStarted) R.color.colorOrangeBackground else R.color.colorTimerPanelBackground), animated)

            if (timerStarted) {
                this@DayRecordsAdapter.startedRecordViewHolder = this
            } else if (this@DayRecordsAdapter.startedRecordViewHolder === this) {
                this@DayRecordsAdapter.startedRecordViewHolder = null
            }
        }

        private fun setTimerButtonVisible(visible: Boolean, animated: Boolean) {
            // Before layout the button's width is 0, so the timesheet_timer_panel_width dimension,
            // truncated to whole pixels, stands in as the panel width.
            val newMargin = if (startStopTimerImageButton.width == 0) itemView.resources.getDimension(R.dimen.timesheet_timer_panel_width).toInt() else startStopTimerImageButton.width

            val layoutParams = (recordContentLayout.layoutParams as FrameLayout.LayoutParams)

            val finalMargin = if (visible) newMargin else 0

            // Skips all work when the left margin already equals the target.
            if (finalMargin != layoutParams.leftMargin) {
                if (animated) {
                    // Animates from the current margin to the target over 300 ms. Each frame goes
                    // to TimerButtonAnimatorUpdateListener with this holder and the same layout
                    // params object.
                    val marginAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, finalMargin)
                    marginAnimator.addUpdateListener(TimerButtonAnimatorUpdateListener(this, layoutParams))
                    marginAnimator.duration = 300L
                    marginAnimator.start()
                } else {
                    layoutParams.setMargins(finalMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin)
                    recordContentLayout.requestLayout()
                }
            }
        }

        /**
         * Mirror of setTimerButtonVisible for the right margin. It also falls back to the timer
         * panel width before layout.
         */
        private fun setDeleteButtonVisible(visible: Boolean, animated: Boolean) {
            val newMargin = if (deleteRecordImageButton.width == 0) itemView.resources.getDimension(R.dimen.timesheet_timer_panel_width).toInt() else deleteRecordImageButton.width

            val layoutParams = recordContentLayout.layoutParams as FrameLayout.LayoutParams

            val finalMargin = if (visible) newMargin else 0

            if (finalMargin != layoutParams.rightMargin) {
                if (animated) {
                    val marginAnimator = ValueAnimator.ofInt(layoutParams.rightMargin, finalMargin)
                    marginAnimator.addUpdateListener(DeleteButtonAnimatorUpdateListener(this, layoutParams))
                    marginAnimator.duration = 300L
                    marginAnimator.start()
                } else {
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, finalMargin, layoutParams.bottomMargin)
                    recordContentLayout.requestLayout()
                }
            }
        }
    }

    /**
     * Task row. It adds the task name, the project/customer levels label, a notes view with
     * show-more, hide and open actions, a notes button and a workflow status icon, and switches
     * the content background to the error colour on conflict.
     */
    internal inner class TaskRecordViewHolder(itemView: View) : TimerRecordViewHolder<DayView.TaskItemViewEntity, DayView.TaskItemListener>(itemView, taskRecordListener) {

        internal val taskNameTextView = itemView.findViewById<TextView>(R.id.taskNameTextView)!!

        private val customerNameTextView = itemView.findViewById<LevelsLabel>(R.id.textViewCustomerName)!!

        private val textViewComment = itemView.findViewById<NotesView>(R.id.textViewComment)!!

        val notesButton = itemView.findViewById<ImageButton>(R.id.notesButton)!!

        private val  workflowStatusImageView = itemView.findViewById<WorkflowStatusImageView>(R.id.workflowStatusImageView)!!

        /**
         * Colour helper for the content background, starting from white; setSyncStatus moves it to
         * the error colour on conflict.
         */
        private val colorChangeHelper = ColorChangeHelper(recordContentLayout, TaskColorChangeHelper, Color.WHITE)

        init {
            recordContentLayout.setOnClickListener(TaskItemClickListener(this))

            textViewComment.onShowMoreClick = ShowMoreCommentAction(this)
            textViewComment.onHideClick = HideCommentAction(this)
            textViewComment.onCommentClick = TaskItemOpenAction(this)

            notesButton.setOnClickListener(CommentButtonClickListener(this))



            // The shortened task name depends on the available width
            itemView.findViewById<View>(R.id.taskNameLinearLayout).addOnLayoutChangeListener(TaskLayoutChangeListener(this))
        }

        override fun onBindViewHolder(item: DayView.TaskItemViewEntity) {
            super.onBindViewHolder(item)

            workflowStatusImageView.setImageDrawable(VectorDrawableCompat.create(itemView.context.resources, item.workflowStatusIcon, itemView.context.theme))
            workflowStatusImageView.setBackgroundColor(item.workflowStatusIconColor, false)
            setName(item.taskName, item.taskNameAdditionalText)
            setLevels(item.projectName, item.customerName)
            setNotes(item.notes)
            // Animation is switched off while the comment state is restored, so a rebound or
            // recycled row shows that state immediately. It is then switched back on for later
            // payload changes.
            textViewComment.isAnimating = false
            textViewComment.state = item.taskRecordCommentState
            textViewComment.isAnimating = true
            timeField.setVisible(item.isTimeFieldVisible)
        }

        override fun applyPayload(item: DayView.TaskItemViewEntity, payload: Any) {
            when (payload) {
                DayView.ItemPayloads.NAME -> setName(item.taskName, item.taskNameAdditionalText)
                DayView.ItemPayloads.LEVELS -> setLevels(item.projectName, item.customerName)
                DayView.ItemPayloads.COMMENT -> setNotes(item.notes)
                DayView.ItemPayloads.COMMENT_STATE -> textViewComment.state = item.taskRecordCommentState
                DayView.ItemPayloads.IS_TIME_FIELD_VISIBLE -> timeField.setVisible(item.isTimeFieldVisible)
                DayView.ItemPayloads.WORKFLOW_STATUS_ICON -> workflowStatusImageView.setImageDrawable(VectorDrawableCompat.create(itemView.context.resources, item.workflowStatusIcon, itemView.context.theme))
                DayView.ItemPayloads.WORKFLOW_STATUS_ICON_COLOR -> workflowStatusImageView.setBackgroundColor(item.workflowStatusIconColor, true)
                else -> super.applyPayload(item, payload)
            }
        }

        /**
         * With no additional text, the name is shown as is. Otherwise CutTextUtil fits the name
         * plus the additional text into the view's max width minus 4 dp, with 2 passed as its last
         * argument.
         */
        fun setName(name: String, additionalText: String) {
            taskNameTextView.text = if(additionalText.isEmpty()) name
                                    else CutTextUtil.getCutText(name, additionalText, taskNameTextView,
                                                                    taskNameTextView.maxWidth - MeasureUtil.dp(4, itemView.resources),
                                                                    2)
        }

        private fun setLevels(projectName: String, customerName: String) {
            customerNameTextView.setLevels(customerName, projectName)
            // The levels label is shown only when both the project name and the customer name are
            // non-empty.
            customerNameTextView.setVisibility(projectName.isNotEmpty() && customerName.isNotEmpty())
        }

        private fun setNotes(notes: String) {
            textViewComment.notes = notes
            // The notes button is visible only when there are notes.
            notesButton.setVisibility(notes.isNotEmpty())
        }



        /**
         * Task rows show the conflict text only while the time field has focus. Otherwise an empty
         * string is passed, which collapses the text view.
         */
        override fun setConflictText(conflictText: String, animated: Boolean) {
            super.setConflictText(if (timeField.hasFocus()) conflictText else "", animated)
        }

        override fun setEnabled(isEnabled: Boolean) {
            super.setEnabled(isEnabled)

            recordContentLayout.isEnabled = isEnabled
            taskNameTextView.isEnabled = isEnabled
            customerNameTextView.isEnabled = isEnabled
        }

        override fun setSyncStatus(isSync: Boolean, hasConflict: Boolean, animated: Boolean) {
            super.setSyncStatus(isSync, hasConflict, animated)
            colorChangeHelper.setColor(if (hasConflict) ContextCompat.getColor(recordContentLayout.context, R.color.colorErrorBackground) else Color.WHITE, animated)
        }

        /**
         * Re-evaluates the focus-dependent conflict text when editing starts, but only if there is
         * conflict text to show.
         */
        override fun onStartEdit() {
            super.onStartEdit()
            if (item.conflictText.isNotEmpty()) {
                setConflictText(item.conflictText, true)
            }
        }

        /**
         * Runs after super has called clearFocus, so the re-evaluation sees the field unfocused.
         */
        override fun onEndEdit(minutesChanged: Boolean, partialTimeClear: Boolean) {
            super.onEndEdit(minutesChanged, partialTimeClear)

            if (item.conflictText.isNotEmpty()) {
                setConflictText(item.conflictText, true)
            }
        }
    }

    /**
     * Leave row. It adds the leave type name and icon, plus a conflict button that expands or
     * collapses in height. The content background uses the leave row colour, or the error colour
     * on conflict.
     */
    internal inner class LeaveRecordViewHolder(itemView: View) : TimerRecordViewHolder<DayView.LeaveItemViewEntity, DayView.LeaveItemListener>(itemView, leaveRecordListener) {



        private val textViewLeaveTypeName = itemView.findViewById<TextView>(R.id.textViewLeaveTypeName)!!
        private val leaveTypeIconImageView = itemView.findViewById<ImageView>(R.id.leaveTypeIconImageView)!!
        private val conflictButton = itemView.findViewById<Button>(R.id.conflictButton)!!

        private val colorChangeHelper = ColorChangeHelper(recordContentLayout, LeaveRecordColorChangeHelper, Color.WHITE)

        init {
            recordContentLayout.setOnClickListener(LeaveItemClickListener(this))
            conflictButton.setOnClickListener(LeaveConflictClickListener(this))

            // Registers itself with the adapter when created, so resetLeaveTime targets the newest
            // leave holder.
            this@DayRecordsAdapter.mLeaveRecordViewHolder = this

            timeField.focusedBgColor = ColorUtils.getColor(R.color.colorSelectedLeaveRowBg)
        }

        /**
         * Writes the bound minutes directly, even while the field has focus, unlike setMinutes.
         */
        fun resetTime() {
            timeField.minutes = item.minutes
        }

        override fun onBindViewHolder(item: DayView.LeaveItemViewEntity) {
            super.onBindViewHolder(item)

            setName(item.leaveTypeName)
            setIcon(item.leaveTypeIconId)
            // The button text is measured centre-aligned when its target height is computed.
            setVisibilityWithHeightAnimation(conflictButton, item.isConflictButtonVisible, false, Layout.Alignment.ALIGN_CENTER)
        }

        override fun applyPayload(item: DayView.LeaveItemViewEntity, payload: Any) {
            when (payload) {
                DayView.ItemPayloads.NAME -> setName(item.leaveTypeName)
                DayView.ItemPayloads.ICON_ID -> setIcon(item.leaveTypeIconId)
                DayView.ItemPayloads.IS_CONFLICT_BUTTON_VISIBLE -> setVisibilityWithHeightAnimation(conflictButton, item.isConflictButtonVisible, true, Layout.Alignment.ALIGN_CENTER)
                else -> super.applyPayload(item, payload)
            }
        }

        override fun setSyncStatus(isSync: Boolean, hasConflict: Boolean, animated: Boolean) {
            super.setSyncStatus(isSync, hasConflict, animated)
            colorChangeHelper.setColor(ContextCompat.getColor(itemView.context, if (hasConflict) R.color.colorErrorBackground else R.color.colorLeaveRowBg), animated)
        }

        private fun setName(leaveTypeName: String) {
            textViewLeaveTypeName.text = leaveTypeName
        }

        private fun setIcon(@DrawableRes iconId: Int) {
            // LeaveTypeUtil maps the stored icon id to the active icon resource before the vector
            // is created; no theme is passed.
            leaveTypeIconImageView.setImageDrawable(VectorDrawableCompat.create(itemView.resources, LeaveTypeUtil.getLeaveTypeActiveIconById(iconId), null))
        }
    }

    /**
     * Overtime row. It has a time field without a timer, an edit button whose width animates in
     * and out, an auto-overtime text, and an icon that is hidden in auto mode.
     */
    internal inner class OvertimeRecordViewHolder(itemView: View) : TimeRecordViewHolder<DayView.OvertimeItemViewEntity, DayView.OvertimeItemListener>(itemView, overtimeRecordListener) {



        private val editOvertimeImageButton = itemView.findViewById<ImageButton>(R.id.editOvertimeImageButton)!!

        private val overtimeTextView = itemView.findViewById<TextView>(R.id.overtimeTextView)!!
        private val autoOvertimeTextView = itemView.findViewById<TextView>(R.id.textViewAutoOvertime)!!
        private val overtimeIconImageView = itemView.findViewById<ImageView>(R.id.overtimeIcon)!!

        /**
         * Colours the whole item view, not just a content layout, white or with the error
         * background.
         */
        private val colorChangeHelper = ColorChangeHelper(itemView, OvertimeColorChangeHelper, Color.WHITE)
        init {



            editOvertimeImageButton.setOnClickListener(OvertimeEditClickListener(this))
        }

        override fun onBindViewHolder(item: DayView.OvertimeItemViewEntity) {
            super.onBindViewHolder(item)

            setTextWithHeightAnimation(autoOvertimeTextView, item.autoOvertimeText, false)
            setVisibilityWithWidthAnimation(editOvertimeImageButton, item.isEditOvertimeImageButtonVisible, false)
            // Runs last, so in auto mode it hides autoOvertimeTextView after
            // setTextWithHeightAnimation may have shown it. Outside auto mode it shows the view
            // even when the text is empty.
            setIsAutoOvertime(item.isAutoOvertime, false)
        }

        override fun applyPayload(item: DayView.OvertimeItemViewEntity, payload: Any) {
            when (payload) {
                DayView.ItemPayloads.AUTO_OVERTIME_TEXT -> setTextWithHeightAnimation(autoOvertimeTextView, item.autoOvertimeText, true)
                DayView.ItemPayloads.IS_EDIT_OVERTIME_BUTTON_VISIBLE -> setVisibilityWithWidthAnimation(editOvertimeImageButton, item.isEditOvertimeImageButtonVisible, true)
                DayView.ItemPayloads.IS_AUTO_OVERTIME -> setIsAutoOvertime(item.isAutoOvertime, true)
                else -> super.applyPayload(item, payload)
            }
        }

        private fun setIsAutoOvertime(isAutoOvertime: Boolean, animated: Boolean) {
            if (animated) {
                overtimeIconImageView.setVisibilityWithScaleAnimation(!isAutoOvertime)
            } else {
                overtimeIconImageView.setVisibility(!isAutoOvertime)
            }

            // The conflict text is indented by 33 dp while the overtime icon is shown, and starts
            // at the edge when auto mode hides the icon.
            conflictTextView.setPadding((if (isAutoOvertime) 0 else MeasureUtil.dp(33, itemView.resources)), conflictTextView.paddingTop, conflictTextView.paddingRight, conflictTextView.paddingBottom)

            // Auto mode: grey label, pencil edit icon and hidden auto text. Manual mode: light
            // grey-blue label, round-arrow icon and visible auto text.
            if (isAutoOvertime) {
                overtimeTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorMainGrey))
                editOvertimeImageButton.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_pencil))
                autoOvertimeTextView.visibility = View.GONE
            } else {
                overtimeTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorLightGreyBlue))
                editOvertimeImageButton.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_arrow_round))
                autoOvertimeTextView.visibility = View.VISIBLE
            }
        }

        override fun setSyncStatus(isSync: Boolean, hasConflict: Boolean, animated: Boolean) {
            super.setSyncStatus(isSync, hasConflict, animated)
            colorChangeHelper.setColor(if (hasConflict) ContextCompat.getColor(itemView.context, R.color.colorErrorBackground) else Color.WHITE, animated)
        }


    }

    /**
     * Row for a removed task with only an undo button; the bind just stores the item.
     */
    internal inner class RemovedTaskRecordViewHolder(itemView: View) : DayItemViewHolder<DayView.TaskItemViewEntity>(itemView) {
        init {
            itemView.findViewById<View>(R.id.undoButton).setOnClickListener(RemovedTaskUndoClickListener(this))
        }
    }

    /**
     * Row for a removed leave, with the same layout as a removed task; the bind just stores the
     * item.
     */
    internal inner class RemovedLeaveRecordViewHolder(itemView: View) : DayItemViewHolder<DayView.LeaveItemViewEntity>(itemView) {
        init {
            itemView.findViewById<View>(R.id.undoButton).setOnClickListener(RemovedLeaveUndoClickListener(this))
        }
    }






    /**
     * Whole-day conflict row with conflict text and a rollback button; both are resized with
     * height animations when their payloads arrive.
     */
    internal inner class ConflictViewHolder(itemView: View) : DayItemViewHolder<DayView.WholeDayConflictItemViewEntity>(itemView) {

        private val conflictTextView = itemView.findViewById<TextView>(R.id.textViewConflict)!!
        private val rollbackButton = itemView.findViewById<Button>(R.id.rollbackButton)!!

        init {
            rollbackButton.setOnClickListener(ConflictRollbackClickListener(this))
        }

        override fun onBindViewHolder(item: DayView.WholeDayConflictItemViewEntity) {
            super.onBindViewHolder(item)

            setTextWithHeightAnimation(conflictTextView, item.conflictText, false)
            setVisibilityWithHeightAnimation(rollbackButton, item.isRollbackButtonVisible, false, Layout.Alignment.ALIGN_CENTER)
        }

        override fun applyPayload(item: DayView.WholeDayConflictItemViewEntity, payload: Any) {
            when (payload) {
                DayView.ItemPayloads.CONFLICT_TEXT -> setTextWithHeightAnimation(conflictTextView, item.conflictText, true)
                // The IS_CONFLICT_BUTTON_VISIBLE flag controls the rollback button here.
                DayView.ItemPayloads.IS_CONFLICT_BUTTON_VISIBLE -> setVisibilityWithHeightAnimation(rollbackButton, item.isRollbackButtonVisible, true, Layout.Alignment.ALIGN_CENTER)
                else -> super.applyPayload(item, payload)
            }
        }
    }

    /**
     * Identity, content comparison and payloads are all handed to the entities. isItemTheSame
     * decides whether two entries are the same row, equality decides whether a rebind is needed,
     * and getChangePayload lists which fields differ.
     */
    class RecordDiffUtilItemCallback : DiffUtil.ItemCallback<DayView.ItemViewEntity>() {
        override fun areItemsTheSame(oldItem: DayView.ItemViewEntity, newItem: DayView.ItemViewEntity): Boolean {
            // Called on the new item, with the old one as the argument.
            return newItem.isItemTheSame(oldItem)
        }

        override fun areContentsTheSame(oldItem: DayView.ItemViewEntity, newItem: DayView.ItemViewEntity): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: DayView.ItemViewEntity, newItem: DayView.ItemViewEntity): List<DayView.ItemPayloads> {
            return oldItem.getChangePayload(newItem)
        }
    }


    /**
     * Recognises flings and routes horizontal ones to the timer row under the point where the
     * touch started.
     */
    private inner class SwipeGestureListener(private val recyclerView: RecyclerView) : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            return if (e1 != null && e2 != null) {

                val diffX = e2.x - e1.x
                val diffY = e2.y - e1.y
                // Only mostly horizontal flings that are long and fast enough count as swipes
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // The row is found from the fling's start point, not its end point.
                        val child = recyclerView.findChildViewUnder(e1.x, e1.y)
                        if (child != null) {
                            val viewHolder = recyclerView.findContainingViewHolder(child)
                            if (viewHolder != null) {
                                // Only timer rows (task and leave holders) react; the other row
                                // types are found but ignored.
                                val taskRecordViewHolder = viewHolder as? TimerRecordViewHolder<*, *>
                                if (taskRecordViewHolder != null) {
                                    // A positive dx means a rightward fling. For example, a start
                                    // x of 50 and an end x of 200 give a dx of 150, which passes
                                    // the 100 threshold and calls onSwipeRight if the speed also
                                    // exceeds 100.
                                    if (diffX > 0) {
                                        taskRecordViewHolder.onSwipeRight()
                                    } else {
                                        taskRecordViewHolder.onSwipeLeft()
                                    }
                                }
                            }
                        }
                        // Any fling that passes both thresholds is consumed, even when no timer
                        // row was under it.
                        return true
                    }
                }
                false
            } else false
        }
    }


}
