/*
 * Shows one timesheet day: a header with the date, total time, undertime or overtime, approval and
 * lock state, and below it either the record list or one of several placeholder panels. A
 * DayPresenter built from the "date" argument drives the screen through the DayView methods. The
 * fragment sends its own button clicks to the presenter and passes page, focus and
 * previous-records events up to a Listener that it holds only weakly. Records go to a
 * DayRecordsAdapter, which is created anew in onViewCreated. setItems can register an observer
 * that scrolls to a given position once the adapter reports a change starting there.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.presenter.timesheet.DayPresenter
import com.obtavio.actitime.presentation.view.timesheet.DayView
import com.obtavio.actitime.presentation.view.timesheet.DayView.BottomPartState.BEFORE_HIRE_DATE
import com.obtavio.actitime.presentation.view.timesheet.DayView.BottomPartState.EMPTY
import com.obtavio.actitime.presentation.view.timesheet.DayView.BottomPartState.NON_WORKING
import com.obtavio.actitime.presentation.view.timesheet.DayView.BottomPartState.PREV_DAY_BUTTONS
import com.obtavio.actitime.presentation.view.timesheet.DayView.BottomPartState.RECORDS
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.TimeKeyboard
import com.obtavio.actitime.ui.common.getString as getLevelString
import com.obtavio.actitime.ui.common.isVisible
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.utils.LevelsUtil
import com.obtavio.actitime.utils.StringUtils
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_day.*

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class DayFragment : AlertFragment(), DayView {

    /**
     * The setter passes the keyboard, or null, to the adapter when one exists. A non-null keyboard
     * also gets a Done right button that clears focus. A keyboard set before onViewCreated reaches
     * the adapter through the constructor instead.
     */
    var timeKeyboard: TimeKeyboard? = null
        set(value) {
            field = value
            mDayRecordsAdapter?.timeKeyboard = value
            value?.apply {
                rightButtonText = StringUtils.getString(R.string.done)
                rightButtonOnClickListener = {
                    hideKeyboard()
                }
            }
        }

    /**
     * Events for the host. The host must stay referenced elsewhere, because the fragment keeps
     * only a weak reference; once that reference is cleared, every forwarded event is dropped
     * without error.
     */
    interface Listener {
        fun onTimeFieldFocusChanged(isFocused: Boolean)
        fun onNextPageButtonClick()
        fun onPrevPageButtonClick()
        fun onPrevTaskRecordsAdded(date: org.threeten.bp.LocalDate, taskIds: List<Long>)
        fun onChangeLeaveTypePanelVisibility(isVisible: Boolean)
    }

    @field:InjectPresenter
    override lateinit var presenter: DayPresenter
    private var mListener: WeakReference<Listener>? = null
    private var mDayRecordsAdapter: DayRecordsAdapter? = null
    /**
     * The scroll observer still pending from the last setItems call, or null. It is kept so that
     * the next setItems call can unregister it.
     */
    private var mScrollObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * Lazy because resources needs an attached fragment. It is first read in setUndertime.
     */
    private val topOvertimeBottomPadding by lazy {
        resources.getDimension(R.dimen.tt_top_overtime_bottom_padding).toInt()
    }

    @ProvidePresenter
    fun provideDayPresenter(): DayPresenter {
        // Uses today when there are no arguments or no DATE entry. An entry of any type other than
        // LocalDate makes the cast throw.
        val date = arguments?.get(DATE) as LocalDate? ?: LocalDate.now()
        return DayPresenter(date)
    }

    fun setListener(listener: Listener) {
        mListener = WeakReference(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false, so the container attaches the view itself.
        return inflater.inflate(R.layout.fragment_day, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built each time the view is created. It receives the presenter's five
        // listeners and whatever keyboard is set now, which may still be null.
        mDayRecordsAdapter = DayRecordsAdapter(
            presenter.taskRecordListener,
            presenter.leaveRecordListener,
            presenter.overtimeRecordListener,
            presenter.removedTaskRecordListener,
            presenter.conflictItemListener,
            timeKeyboard
        )
        // Any observer left from the previous view belonged to the previous adapter, so it is
        // forgotten rather than unregistered.
        mScrollObserver = null
        buttonPrev.setOnClickListener { presenter.onPrevPageButtonClick() }
        buttonNext.setOnClickListener { presenter.onNextPageButtonClick() }

        recyclerViewRecords.adapter = mDayRecordsAdapter
        recyclerViewRecords.layoutManager = LinearLayoutManager(activity)
        // Dashed separator line below each record
        recyclerViewRecords.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // One dp in pixels, reserved under every item and used to centre the line.
            private val dividerHeight = MeasureUtil.dp(1, recyclerViewRecords.resources)
            private val paint = Paint().apply {
                color = ContextCompat.getColor(recyclerViewRecords.context, R.color.colorGraySeparator)
                style = Paint.Style.STROKE
                strokeWidth = MeasureUtil.dp(1, recyclerViewRecords.resources).toFloat()
                // Dashes 2 dp long with 2 dp gaps, starting at phase 0.
                pathEffect = DashPathEffect(floatArrayOf(
                    MeasureUtil.dp(2, recyclerViewRecords.resources).toFloat(),
                    MeasureUtil.dp(2, recyclerViewRecords.resources).toFloat()
                ), 0f)
            }
            // Drawn along the same path before the dashed paint, so the gaps between dashes show
            // white instead of what lies beneath.
            private val whitePaint = Paint().apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = MeasureUtil.dp(1, recyclerViewRecords.resources).toFloat()
            }

            // Adds dividerHeight below every item, including the last one.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.apply {
                    bottom = dividerHeight
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val path = Path()
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    // The line runs through the middle of the reserved gap. Example: child bottom
                    // 100 px, bottom margin 0, dividerHeight 3 px gives y = 100 + 0 + 3/2 = 101,
                    // because of integer division.
                    val y = (child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + dividerHeight / 2).toFloat()
                    path.moveTo(parent.paddingLeft.toFloat(), y)
                    path.lineTo((parent.width - parent.paddingRight).toFloat(), y)
                }
                // The order matters: white first, then the dashes on top.
                c.drawPath(path, whitePaint)
                c.drawPath(path, paint)
            }
        })

        buttonAddTaskRecord.setOnClickListener { presenter.onAddTaskClick() }
        buttonAddLeaveRecord.setOnClickListener { presenter.onAddLeaveClick() }
        addAllTasksButton.setOnClickListener { presenter.onAddAllTasksButtonClick() }
        addOnlyTasksWithTimeButton.setOnClickListener { presenter.onAddOnlyTasksWithTimeButtonClick() }

        // Clears focus when the helper fires onWindowVisibleDisplayHeightHighlyDecreased.
        dayMeasureListenerConstraintLayout.onMeasureListener = OnMeasureListenerHelper(onWindowVisibleDisplayHeightHighlyDecreased = {
            hideKeyboard()
        })
    }

    /**
     * Returns the vertical distance in pixels from the fragment's root to the separator's top.
     * Example: root at screen y 200 and separator at 560 gives 360. If the view is null, the root
     * stays at [0,0] and the result is the separator's absolute screen y.
     */
    fun getDisabledScrollingPosition(): Int {
        val parentCoordinates = IntArray(2)
        this.view?.getLocationOnScreen(parentCoordinates)
        val pastWeekCoordinates = IntArray(2)
        separator.getLocationOnScreen(pastWeekCoordinates)
        return pastWeekCoordinates[1] - parentCoordinates[1]
    }

    /**
     * The task button formats the "#Task" placeholder through LevelsUtil. The other two buttons
     * use the level-aware getString extension with the same settings.
     */
    override fun updateLevels(generalSettings: GeneralSettings) {
        buttonAddTaskRecord.text = LevelsUtil.formatString(generalSettings, "#Task")
        addAllTasksButton.text = getLevelString(R.string.add_all_tasks, generalSettings)
        addOnlyTasksWithTimeButton.text = getLevelString(R.string.add_only_tasks_with_time, generalSettings)
    }

    override fun setItems(itemViewEntityList: List<DayView.ItemViewEntity>, scrollPosition: Int?) {
        // Dropping the old observer first means at most one scroll is ever pending, so a stale
        // target from an earlier list cannot fire.
        mScrollObserver?.let { mDayRecordsAdapter?.unregisterAdapterDataObserver(it) }
        mScrollObserver = null
        if (scrollPosition != null) {
            val position = scrollPosition
            // Registered before submitList so the change events from this submission are seen. The
            // observer scrolls only when an event starts exactly at the target position, then
            // removes itself. Until that happens it stays registered, and the next call to
            // setItems removes it.
            val observer = object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    tryScroll(positionStart)
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, p: Any?) {
                    tryScroll(positionStart)
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    tryScroll(positionStart)
                }

                // Moves are matched by their source position only.
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    tryScroll(fromPosition)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    tryScroll(positionStart)
                }

                // Only the first position of an event is compared. Example: with a target of 3, an
                // insertion at 3 scrolls, but a change covering positions 2 to 5 does not.
                private fun tryScroll(i: Int) {
                    if (i == position) {
                        recyclerViewRecords.smoothScrollToPosition(position)
                        mDayRecordsAdapter?.unregisterAdapterDataObserver(this)
                        // The identity check keeps a newer observer that is already stored from
                        // being cleared.
                        if (mScrollObserver === this) mScrollObserver = null
                    }
                }
            }
            mScrollObserver = observer
            mDayRecordsAdapter?.registerAdapterDataObserver(observer)
        }
        mDayRecordsAdapter?.submitList(itemViewEntityList)
    }

    /**
     * The indicator always receives the four durations, even when the total text shows a dash.
     * context!! throws if the fragment is detached.
     */
    override fun setDurations(
        scheduledDuration: Int, workDuration: Int, leaveDuration: Int,
        overtimeDuration: Int, totalDuration: Int, showDashInTotalTime: Boolean
    ) {
        // When showDashInTotalTime is true, totalDuration is ignored and a grey dash is shown;
        // otherwise the formatted total is shown in black.
        timeTrackIndicator.setData(scheduledDuration, workDuration, leaveDuration, overtimeDuration)
        if (showDashInTotalTime) {
            textViewTotalTime.text = "—"
            textViewTotalTime.setTextColor(ContextCompat.getColor(context!!, R.color.colorMainGrey))
        } else {
            textViewTotalTime.text = TimeUtil.formatTime(totalDuration)
            textViewTotalTime.setTextColor(ContextCompat.getColor(context!!, R.color.black))
        }
    }

    override fun setDate(date: LocalDate, today: LocalDate) {
        // Positive for days after today and negative for days before. Example: a date one day
        // before today gives -1, which shows "yesterday".
        when (ChronoUnit.DAYS.between(today, date)) {
            0L -> {
                textViewDate.text = getString(R.string.today)
                textViewDayOfWeek.text = DateUtil.formatDate(date, "E, MMM dd")
            }
            1L -> {
                textViewDate.text = getString(R.string.tomorrow)
                textViewDayOfWeek.text = DateUtil.formatDate(date, "E, MMM dd")
            }
            -1L -> {
                textViewDate.text = getString(R.string.yesterday)
                textViewDayOfWeek.text = DateUtil.formatDate(date, "E, MMM dd")
            }
            else -> {
                // Any other distance shows the month and day on top and the full weekday name
                // below, with no relative word.
                textViewDate.text = DateUtil.formatDate(date, "MMMM dd")
                textViewDayOfWeek.text = DateUtil.formatDate(date, "EEEE")
            }
        }
    }

    /**
     * Visibility changes are reported only while the fragment is resumed. A hint given before
     * resume reaches the presenter only through later calls.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            presenter.onFragmentBecameVisible()
        } else if (!isVisibleToUser && isResumed) {
            presenter.onFragmentBecameInvisible()
        }
    }

    /**
     * Focus is cleared before super.onStop. The presenter is then told the fragment is invisible
     * even if setUserVisibleHint has already said so, so it can get this call twice.
     */
    override fun onStop() {
        hideKeyboard()
        super.onStop()
        presenter.onFragmentBecameInvisible()
    }

    override fun setLocked(isLocked: Boolean) {
        weekLockIcon.setVisibility(isLocked)
    }

    override fun setUndertime(undertime: Int, showNonworkingDay: Boolean) {
        // A non-working day takes precedence over any undertime. The bottom padding is 0 when the
        // overtime text is visible at this moment, so the result depends on whether setOvertime
        // ran first.
        if (showNonworkingDay) {
            textViewUndertime.text = resources.getString(R.string.nonworking_day)
            textViewUndertime.visibility = View.VISIBLE
            val topOvertimePadding = if (textViewOvertime.isVisible) 0 else topOvertimeBottomPadding
            textViewUndertime.setPaddingRelative(
                textViewUndertime.paddingLeft,
                textViewUndertime.paddingTop,
                textViewUndertime.paddingRight,
                topOvertimePadding
            )
        } else if (undertime > 0) {
            textViewUndertime.text = resources.getString(R.string.minutes_left, TimeUtil.formatTime(undertime))
            textViewUndertime.visibility = View.VISIBLE
            textViewUndertime.setPaddingRelative(
                textViewUndertime.paddingLeft,
                textViewUndertime.paddingTop,
                textViewUndertime.paddingRight,
                topOvertimeBottomPadding
            )
        } else {
            textViewUndertime.visibility = View.GONE
        }
    }

    override fun setOvertime(overtime: Int?, isOvertimeIconVisible: Boolean) {
        // Null and 0 hide the text. Any other value, negative ones included, is shown.
        if (overtime != null && overtime != 0) {
            textViewOvertime.text = resources.getString(R.string.overtime_value, TimeUtil.formatTime(overtime))
            textViewOvertime.visibility = View.VISIBLE
        } else {
            textViewOvertime.visibility = View.GONE
        }
        // The icon is set or removed whether or not the text is visible.
        textViewOvertime.setCompoundDrawablesWithIntrinsicBounds(
            if (isOvertimeIconVisible) ContextCompat.getDrawable(context!!, R.drawable.ic_overtime_small) else null,
            null, null, null
        )
    }

    override fun setApprovalStatus(isApproved: Boolean, isRejected: Boolean) {
        // Approved wins when both flags are true. When neither is true, the old text stays in
        // place but is hidden.
        if (isApproved) {
            textViewWeekApprovalStatus.text = resources.getString(R.string.approved)
            textViewWeekApprovalStatus.setTextColor(ContextCompat.getColor(context!!, R.color.colorApproved))
        } else if (isRejected) {
            textViewWeekApprovalStatus.text = resources.getString(R.string.rejected)
            textViewWeekApprovalStatus.setTextColor(ContextCompat.getColor(context!!, R.color.colorRejected))
        }
        textViewWeekApprovalStatus.visibility = if (isApproved || isRejected) View.VISIBLE else View.GONE
    }

    override fun setAddTaskRecordButtonEnabled(isEnabled: Boolean, isDisplayedAsDisabled: Boolean) {
        setAddRecordButtonEnabled(buttonAddTaskRecord, isEnabled, isDisplayedAsDisabled)
    }

    override fun setAddLeaveRecordButtonEnabled(isEnabled: Boolean, isDisplayedAsDisabled: Boolean) {
        setAddRecordButtonEnabled(buttonAddLeaveRecord, isEnabled, isDisplayedAsDisabled)
    }

    override fun setAddLeaveRecordButtonVisible(isVisible: Boolean) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        buttonAddLeaveRecord.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun showLeaveSelector(date: LocalDate) {
        LeaveSelectorDialogFragment.newInstance(date).show(childFragmentManager, "javaClass")
    }

    /**
     * The four placeholder panels are hidden first so that exactly one of them, or none, ends up
     * shown. The record list is not reset here; only RECORDS sets its visibility.
     */
    override fun setBottomPartState(bottomPartState: DayView.BottomPartState) {
        nonWorkingDayView.visibility = View.GONE
        emptyDayView.visibility = View.GONE
        addPrevRecordsView.visibility = View.GONE
        beforeHireDateView.visibility = View.GONE

        when (bottomPartState) {
            EMPTY -> emptyDayView.visibility = View.VISIBLE
            NON_WORKING -> nonWorkingDayView.visibility = View.VISIBLE
            PREV_DAY_BUTTONS -> addPrevRecordsView.visibility = View.VISIBLE
            BEFORE_HIRE_DATE -> beforeHireDateView.visibility = View.VISIBLE
            RECORDS -> recyclerViewRecords.visibility = View.VISIBLE
        }
    }

    override fun setAddAllTasksButtonEnabled(isEnabled: Boolean) {
        addAllTasksButton.isEnabled = isEnabled
    }

    override fun setAddOnlyTasksWithTimeButtonEnabled(isEnabled: Boolean) {
        addOnlyTasksWithTimeButton.isEnabled = isEnabled
    }

    override fun setTimeColonVisibility(isVisible: Boolean) {
        // Has no effect until onViewCreated has created the adapter.
        mDayRecordsAdapter?.isTimeColonVisible = isVisible
    }

    override fun configureKeyboardPanelLeftButton(text: CharSequence?, drawableRes: Int?, onClickListener: (() -> Unit)?) {
        // A null text becomes empty, and a null listener becomes a no-op. A null drawableRes is
        // passed on as is.
        timeKeyboard?.apply {
            leftButtonText = text ?: ""
            leftButtonOnClickListener = onClickListener ?: {}
            leftButtonDrawableRes = drawableRes
        }
    }

    /**
     * This and the next three methods forward presenter events to the host. Nothing happens if no
     * listener was set or it has been collected.
     */
    override fun onPrevTaskRecordsAdded(date: LocalDate, taskIdList: List<Long>) {
        mListener?.get()?.onPrevTaskRecordsAdded(date, taskIdList)
    }

    override fun onNextPageButtonClick() {
        mListener?.get()?.onNextPageButtonClick()
    }

    override fun onPrevPageButtonClick() {
        mListener?.get()?.onPrevPageButtonClick()
    }

    override fun onTimeFieldFocusChanged(hasFocus: Boolean) {
        mListener?.get()?.onTimeFieldFocusChanged(hasFocus)
    }

    /**
     * Only clears focus on the activity's focused view. Any reaction to losing focus lives
     * elsewhere.
     */
    override fun hideKeyboard() {
        activity?.currentFocus?.clearFocus()
    }

    override fun resetLeaveTime() {
        mDayRecordsAdapter?.resetLeaveTime()
    }

    /**
     * When isDisplayedAsDisabled is true, the inactive icon and disabled colour are fixed, so the
     * button looks disabled but still clicks if isEnabled is true. Otherwise both the icon and the
     * colour follow the enabled state.
     */
    private fun setAddRecordButtonEnabled(button: Button, isEnabled: Boolean, isDisplayedAsDisabled: Boolean) {
        if (isDisplayedAsDisabled) {
            button.setCompoundDrawablesWithIntrinsicBounds(
                VectorDrawableCompat.create(resources, R.drawable.ic_plus_small_inactive, null), null, null, null)
            button.setTextColor(ContextCompat.getColor(context!!, R.color.colorDisable))
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(
                StateListDrawable().apply {
                    // States are matched in order. The not-enabled entry must come before the
                    // empty set, which matches every state.
                    addState(intArrayOf(-android.R.attr.state_enabled), VectorDrawableCompat.create(resources, R.drawable.ic_plus_small_inactive, null))
                    addState(intArrayOf(), VectorDrawableCompat.create(resources, R.drawable.ic_plus_small, null))
                }, null, null, null)
            button.setTextColor(ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(ContextCompat.getColor(context!!, R.color.colorDisable), ContextCompat.getColor(context!!, R.color.colorAccent))
            ))
        }
        button.isEnabled = isEnabled
    }


    /**
     * newInstance stores the date as a Serializable under DATE. provideDayPresenter reads it back
     * when the presenter is created.
     */
    companion object {
        const val DATE = "date"

        @JvmStatic
        fun newInstance(date: LocalDate): DayFragment {
            return DayFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DATE, date)
                }
            }
        }
    }

}
