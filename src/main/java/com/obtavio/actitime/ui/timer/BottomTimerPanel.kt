/*
 * Shows the running task or leave timer as a strip at the bottom of the screen and acts as the
 * passive view of BottomTimerPanelPresenter. The host must call init with a parent MvpDelegate
 * before onResume, because init creates and attaches the delegate that fills mPresenter. The
 * presenter pushes state through setTaskRecord, setLeaveRecord, setTimerStarted, setMinutes and
 * setTimerPanelVisibility, and the view sends button and container clicks back to it. onResume and
 * onPause form a pair: they start and stop the keyboard subscription and the running-strip
 * animation. mIsTimerStarted is shared by setTimerStarted and onResume to decide whether the strip
 * animates.
 */
package com.obtavio.actitime.ui.timer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.entities.tuples.StartedLeaveRecord
import com.obtavio.actitime.entities.tuples.StartedTaskRecord
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.LeaveTypeUtil
import com.obtavio.actitime.presentation.common.TimeKeyboardState
import com.obtavio.actitime.presentation.presenter.timer.BottomTimerPanelPresenter
import com.obtavio.actitime.presentation.view.timer.BottomTimerPanelView
import com.obtavio.actitime.ui.common.AnimationUtil
import com.obtavio.actitime.ui.common.ColorChangeHelper
import com.obtavio.actitime.ui.common.TimeField
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.utils.LevelsUtil
import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_bottom_timer_panel.view.*

class BottomTimerPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), BottomTimerPanelView {
    // Assigned by the delegate's onCreate through the presenters binder, so reading it before init
    // throws UninitializedPropertyAccessException.
    @InjectPresenter(type = PresenterType.WEAK)
    lateinit var mPresenter: BottomTimerPanelPresenter

    // Max height of the panel.
    private val mMaxBottomTimerPanelHeight by lazy { resources.getDimension(R.dimen.timer_panel_height).toInt() }
    // Animators.
    private var mShowHidePanelAnimator: ValueAnimator? = null
    // Kept so that a new start or stop can cancel a slide that is still running.
    private var mShowHideRunningStripAnimator: ValueAnimator? = null
    // TimeField.
    private val mTimeField: TimeField
    // Alerts.
    private var mAutoStoppedAlert: android.support.v7.app.AlertDialog? = null
    // Timer is started.
    private var mIsTimerStarted: Boolean = false
    // Must be set before mMvpDelegate is first read, because the lazy initializer reads it only
    // once; init keeps this order.
    private var mParentDelegate: MvpDelegate<*>? = null
    private var mAllowRouting: Boolean = false

    // Registers under the parent delegate with this view's id as a string for its tag.
    private val mMvpDelegate: MvpDelegate<BottomTimerPanel> by lazy {
        MvpDelegate<BottomTimerPanel>(this).apply {
            setParentDelegate(mParentDelegate, id.toString())
        }
    }

    // Delay before panel will be hidden.
    private val mCloseTimerDelay by lazy { resources.getInteger(R.integer.close_timer_delay).toLong() }

    // Reads the GradientDrawable at layer 0 of the button's RippleDrawable background; any other
    // background makes these casts throw.
    private val timerButtonBackgroundcolorChangeHelper: ColorChangeHelper

    // Routing defaults to true so clicks work until init says otherwise.
    init {
        View.inflate(context, R.layout.layout_bottom_timer_panel, this)
        // Timer field.
        mTimeField = TimeField(timeFieldEditText)
        // Clicks.
        mAllowRouting = true
        timerButtonBackgroundcolorChangeHelper = ColorChangeHelper(startStopTimerImageButton,
                { (it as RippleDrawable).getDrawable(0) as GradientDrawable },
                ColorUtils.getColor(R.color.colorTimerPanelBackground))
    }


    fun init(parentDelegate: MvpDelegate<*>, allowRouting: Boolean = true) {
        mParentDelegate = parentDelegate
        mMvpDelegate.onCreate()
        mMvpDelegate.onAttach()
        // Removing the key listener stops keyboard editing while the EditText still shows the
        // time.
        timeFieldEditText.keyListener = null
        mAllowRouting = allowRouting
        // Together with the mAllowRouting check in setTaskRecord, this leaves the container
        // without a click action.
        if (!allowRouting) {
            timerPanelContainerFrameLayout.setOnClickListener(null)
        }

    }

    private var isKeyboardOpenedDisposable: Disposable? = null

    fun onResume() {
        // Restarts the strip animation that onPause stopped, but only while a timer is running.
        runningStrip.isAnimating = mIsTimerStarted
        mPresenter.onResume()
        // Hides the panel while the time keyboard is open; a BehaviorSubject replays its latest
        // value at once, so the visibility is correct right after subscribing.
        isKeyboardOpenedDisposable = TimeKeyboardState.isKeyboardOpenedBehaviorSubject().subscribe { isOpened -> setVisibility(!isOpened) }
    }

    fun onPause() {
        // Without disposing, each onResume would add another subscription.
        isKeyboardOpenedDisposable?.dispose()
        runningStrip.isAnimating = false
        mPresenter.onPause()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Saves state before detaching, so the presenter stops sending commands to a view that has
        // left the window.
        mMvpDelegate.onSaveInstanceState()
        mMvpDelegate.onDetach()
    }

    /**
     * Sets visibility of timer panel.
     * @param isVisible Panel will be fully visible otherwise will be fully invisible.
     * @param withDelay Delay before panel will has changed its size.
     * @param isAnimating panel size will be animated.
     */
    override fun setTimerPanelVisibility(isVisible: Boolean, withDelay: Boolean, isAnimating: Boolean) {
        // Cancels any earlier height animation so that two animators don't fight over
        // layoutParams.height.
        mShowHidePanelAnimator?.cancel()
        if (isAnimating) {
            // Animates from the current height to the target, for example 0 to timer_panel_height
            // when showing. The close delay applies whenever withDelay is set, and the presenter
            // is told only in onEnd.
            mShowHidePanelAnimator = AnimationUtil.animate(this, height, if (isVisible) mMaxBottomTimerPanelHeight else 0, setter = { v, h ->
                v.layoutParams.height = h
                v.requestLayout()
            }, delay = if (withDelay) mCloseTimerDelay else 0, onEnd = {
                mPresenter.onChangeTimerPanelVisibility(isVisible)
            })
        } else {
            // The path without animation sets the height and notifies the presenter at once.
            layoutParams.height = if (isVisible) mMaxBottomTimerPanelHeight else 0
            requestLayout()
            mPresenter.onChangeTimerPanelVisibility(isVisible)
        }
    }

    /**
     * Sets whether timer was started.
     * @param isStarted Timer was started otherwise timer was stopped..
     */
    override fun setTimerStarted(isStarted: Boolean) {
        // Repeated calls with the same state don't recolor the button or restart the strip slide.
        if (mIsTimerStarted == isStarted) {
            return
        }
        mIsTimerStarted = isStarted
        startStopTimerImageButton.setImageResource(if (isStarted) R.drawable.ic_stop_circle else R.drawable.ic_start_timer_circle_enabled )
        timerButtonBackgroundcolorChangeHelper.setColor(ColorUtils.getColor(if (isStarted) R.color.colorOrangeBackground else R.color.colorTimerPanelBackground), true)
        mTimeField.timerInProgress = isStarted
        mShowHideRunningStripAnimator?.cancel()
        // Starting slides the strip's y from -height to 0 over 600 ms, and stopping slides it from
        // 0 to -height. With height 8, a start goes from -8 to 0. On stop, the callback passed
        // before onEnd turns the strip animation off; on start, onEnd turns it on once the strip
        // is in place.
        mShowHideRunningStripAnimator = AnimationUtil.animate(runningStrip, -runningStrip.height * if (isStarted) 1 else 0, -runningStrip.height * if (isStarted) 0 else 1, 600,
                { v, y -> v.setY(y.toFloat()) },
                {
                    if (!isStarted) {
                        runningStrip.isAnimating = false
                    }
                }
                ,onEnd = {
                    if (isStarted) {
                        runningStrip.isAnimating = true
                    }
                })
    }

    override fun setLeaveRecord(startedLeaveRecord: StartedLeaveRecord?) {
        // A null record leaves the panel unchanged.
        startedLeaveRecord?.apply {
            taskNameTextView.text = leaveTypeName
            taskNameTextView.setCompoundDrawablesWithIntrinsicBounds(
                    VectorDrawableCompat.create(resources, LeaveTypeUtil.getLeaveTypeActiveIconById(startedLeaveRecord.leaveTypeIconId), null), null, null, null)
            // Seconds are truncated to whole minutes, so 125 seconds shows as 2.
            mTimeField.minutes = (startedLeaveRecord.seconds / 60).toInt()
            taskNameTextView.setTextColor(ContextCompat.getColor(context, R.color.colorViolet))
            startStopTimerImageButton.setOnClickListener { mPresenter.onStartStopLeaveRecordClick(startedLeaveRecord) }
            // Leave records never open anything when the container is clicked.
            timerPanelContainerFrameLayout.setOnClickListener(null)
        }
    }

    override fun setTaskRecord(startedTaskRecord: StartedTaskRecord?, generalSettings: GeneralSettings) {
        startedTaskRecord?.apply {
            taskNameTextView.text =
                    if (status == EntityStatus.UNDEFINED) LevelsUtil.formatString(generalSettings, resources.getString(R.string.new_task_with_index, undefinedNumber)) else name
            taskNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            taskNameTextView.setTextColor(Color.BLACK)
            mTimeField.minutes = (startedTaskRecord.seconds / 60).toInt()
            startStopTimerImageButton.setOnClickListener { mPresenter.onStartStopTaskRecordClick(startedTaskRecord) }
            // When routing is disallowed, no container listener is set.
            if (mAllowRouting) {
                timerPanelContainerFrameLayout.setOnClickListener { mPresenter.onTaskRecordClick(startedTaskRecord) }
            }
        }
    }

    override fun setTimeColonVisibility(isVisible: Boolean) {
        mTimeField.showColon = isVisible
    }

    override fun showAutoStoppedAlert(type: RecordTimer.Type?, onOkListener: (() -> Unit)?, onDismissListener: (() -> Unit)?) {
        // Only one alert is shown at a time; a null type just dismisses the current one.
        mAutoStoppedAlert?.dismiss()
        type?.apply {
            mAutoStoppedAlert = (android.support.v7.app.AlertDialog.Builder(context)
                    .setMessage(context.getString(if (type == RecordTimer.Type.LEAVE) R.string.leave_timer_auto_stopped else R.string.task_timer_auto_stopped))
                    .setPositiveButton(R.string.ok, { d, _ ->
                        d.dismiss()
                        // Pressing OK also dismisses the dialog, which fires onDismissListener as
                        // well. Because setCancelable(false) is set, OK is the only way to close
                        // it.
                        onOkListener?.invoke()
                    })
                    .setCancelable(false)
                    .setOnDismissListener { onDismissListener?.invoke() })
                    .show()
        }
    }

    override fun setMinutes(minutes: Int) {
        mTimeField.minutes = minutes
    }
}
