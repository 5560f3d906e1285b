/*
 * Runs a task's comment thread as a passive view: user actions go to TaskCommentsPresenter, and
 * the presenter drives the screen back through the TaskCommentsView setters. Comments are shown by
 * a ListAdapter whose diff callback emits per-field payload codes, so a changed comment only
 * refreshes the fields that differ. The first and last fully visible positions are reported to the
 * presenter when the list scrolls, changes height by a large amount, gains or loses items, or the
 * window's visible height drops sharply. Title, editing label and conflict banner change size by
 * writing their layout height, optionally through a ValueAnimator that is cancelled before a new
 * one starts.
 */
package com.obtavio.actitime.ui.tasks.comments

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Browser
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.PopupWindow
import android.widget.Toast

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.view.tasks.TaskCommentsView
import com.obtavio.actitime.presentation.view.tasks.TaskCommentsView.CommentViewEntity
import com.obtavio.actitime.ui.common.AlertActivity
import com.obtavio.actitime.ui.common.AnimationUtil
import com.obtavio.actitime.ui.common.ColorChangeHelper
import com.obtavio.actitime.ui.common.DrawableUtils
import com.obtavio.actitime.ui.common.LayoutUtil
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.getString as getStringWithSettings
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.common.inflate
import com.obtavio.actitime.ui.common.measureText
import com.obtavio.actitime.ui.common.setDrawableStart
import com.obtavio.actitime.ui.common.setDrawableTop
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.common.setVisibilityWithScaleAnimation
import com.obtavio.actitime.ui.common.showKeyboard
import com.obtavio.actitime.utils.StringUtils
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import kotlinx.android.synthetic.main.activity_task_comments.*
import kotlinx.android.synthetic.main.dialog_url.*
import kotlinx.android.synthetic.main.item_task_comment.view.*
import kotlinx.android.synthetic.main.layout_menu_task_comment.view.*
import kotlin.math.max

/**
 * The presenter field is filled by TaskCommentsActivity$$PresentersBinder, which builds it through
 * providePresenter. Every listener set in onCreate reads it only when it fires.
 */
class TaskCommentsActivity : AlertActivity(), TaskCommentsView {

    @InjectPresenter
    override lateinit var presenter: TaskCommentsPresenter

    @ProvidePresenter
    fun providePresenter(): TaskCommentsPresenter {
        val intent = intent
        // The launching intent must carry a Configurator parcelable under the CONFIGURATOR key; if
        // it is absent or of another type, the cast throws.
        val configurator = intent.extras.getParcelable<Parcelable>(CONFIGURATOR) as TaskCommentsPresenter.Configurator
        return TaskCommentsPresenter(configurator)
    }

    /**
     * Built on first access, which is the adapter assignment in onCreate. As an inner class it can
     * reach the presenter and checkScrollPosition.
     */
    private val mAdapter by lazy { TaskCommentsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_comments)
        emptyListTextView.setDrawableTop(R.drawable.mountain)
        backButton.setOnClickListener { presenter.onBackButtonClick() }
        scrollUpImageButton.setOnClickListener { presenter.onScrollUpFABClick() }
        scrollDownImageButton.setOnClickListener { presenter.onScrollDownFABClick() }
        // Tells RecyclerView that adapter content changes never change the list's own size, so
        // item updates do not force the list view itself to relayout.
        taskCommentsRecyclerView.setHasFixedSize(true)
        taskCommentsRecyclerView.adapter = mAdapter
        // Both callbacks report the visible range, so the presenter sees movement while it happens
        // and again when the scroll state changes.
        taskCommentsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkScrollPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                checkScrollPosition()
            }
        })
        commentEditText.addTextChangedListener { presenter.onCommentChanged(it) }
        sendCommentButton.setOnClickListener { presenter.onSendCommentButtonClick() }
        closeEditingImageButton.setOnClickListener { presenter.onCloseEditingImageButtonClick() }
        // Runs when the helper reports a large drop in visible display height. The scroll range is
        // reported first, so the presenter already has the visible items when it reacts.
        taskCommentsMeasureListenerLinearLayout.onMeasureListener =
            OnMeasureListenerHelper(
                onWindowVisibleDisplayHeightHighlyDecreased = {
                    checkScrollPosition()
                    presenter.onWindowVisibleDisplayHeightHighlyDecreased()
                }
            )
        // Only height changes larger than the title's collapse range report the scroll position
        // again. Example: title heights of 200 and 80 give a threshold of 120, so a 50 px change
        // is ignored and a 300 px change is reported.
        taskCommentsRecyclerView.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val delta = Math.abs((bottom - top) - (oldBottom - oldTop))
            if (delta > taskCommentsTitleView.maximumHeight - taskCommentsTitleView.minimumHeight) {
                checkScrollPosition()
            }
        }

        conflictTextView.setDrawableStart(R.drawable.ic_error)
        rollbackChangesButton.setOnClickListener {
            presenter.onRollbackChangesClick()
        }

        // mutate() gives this view its own drawable state, so a color set on it later does not
        // spread to other views that use the same drawable resource.
        userInitialsTextView.background = userInitialsTextView.background.mutate()
    }

    /**
     * LinearLayoutManager returns RecyclerView.NO_POSITION (-1) for both values when no item is
     * fully visible, for example when the list is empty, so the presenter must accept -1.
     */
    private fun checkScrollPosition() {
        val layoutManager = taskCommentsRecyclerView.layoutManager as LinearLayoutManager
        presenter.onScroll(
            firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition(),
            lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        )
    }

    override fun setTaskName(name: String) {
        taskCommentsTitleView.text = name
    }

    override fun setTitle(title: String) {
        titleTextView.text = title
    }

    /**
     * Except on the first submission, submitList computes the diff on a background thread and
     * applies it later. The empty-state toggle below can therefore take effect before the rows
     * change.
     */
    override fun setComments(taskCommentList: List<CommentViewEntity>) {
        mAdapter.submitList(taskCommentList)
        emptyListTextView.setVisibility(taskCommentList.isEmpty(), true)
        taskCommentsRecyclerView.setVisibility(taskCommentList.isNotEmpty(), true)
    }

    /**
     * The non-animated path jumps straight to the position. The smooth path scrolls through the
     * items in between.
     */
    override fun scrollToPosition(position: Int, isAnimated: Boolean) {
        if (isAnimated) {
            taskCommentsRecyclerView.smoothScrollToPosition(position)
        } else {
            taskCommentsRecyclerView.scrollToPosition(position)
        }
    }

    override fun setUserInitials(initials: String) {
        userInitialsTextView.text = initials
    }

    /**
     * Skips the write when the field already holds this text. Otherwise echoing the presenter's
     * own value back would fire the text listener again and move the caret while the user types.
     * After a real replacement the caret goes to the end.
     */
    override fun setEditingComment(comment: String) {
        if (commentEditText.text.toString() != comment) {
            commentEditText.setText(comment)
            commentEditText.setSelection(comment.length)
        }
    }

    override fun setSendCommentButtonEnabled(isEnabled: Boolean) {
        sendCommentButton.isEnabled = isEnabled
    }

    /**
     * The keyboard appears 100 ms after this call, through a Handler bound to the calling thread's
     * looper.
     */
    override fun requestFocusToCommentEditText() {
        Handler().postDelayed({
            showKeyboard(commentEditText)
        }, 100)
    }

    /**
     * Running editing-label height animation, kept so the next visibility change can cancel it.
     */
    private var editingLabelAnimator: ValueAnimator? = null

    /**
     * Computed once, on first use. It is the larger of the label text's measured height plus its
     * vertical padding and the close icon's intrinsic height plus its padding, then the row's own
     * vertical padding is added. Example: text 40+8+8=56 and icon 24+12+12=48 give 56; row padding
     * 4+4 makes 64.
     */
    private val editingPanelLinearLayoutHeight: Int by lazy {
        max(
            editCommentTextView.measureText(editCommentTextView.text, Layout.Alignment.ALIGN_NORMAL).height +
                    editCommentTextView.paddingTop +
                    editCommentTextView.paddingBottom,
            closeEditingImageButton.drawable.intrinsicHeight +
                    closeEditingImageButton.paddingTop +
                    closeEditingImageButton.paddingBottom
        ) +
                editingLabelLinearLayout.paddingTop +
                editingLabelLinearLayout.paddingBottom
    }

    /**
     * Starts from the label's current laid-out height, so reversing a half-finished animation
     * continues from where it stopped. Hidden means height 0, not GONE.
     */
    override fun setEditingLabelVisible(isVisible: Boolean, isAnimated: Boolean) {
        editingLabelAnimator?.cancel()
        val initialHeight = editingLabelLinearLayout.height
        val finalHeight = if (isVisible) editingPanelLinearLayoutHeight else 0
        if (isAnimated) {
            // changeHeightAnimated is an extension in AnimationUtil's scope. Its result is kept so
            // the next call can cancel it.
            editingLabelAnimator = AnimationUtil.run {
                editingLabelLinearLayout.changeHeightAnimated(initialHeight, finalHeight)
            }
        } else {
            // The previous animator was cancelled above, so no frame from it can overwrite this
            // height. requestLayout is what makes the new layout height take effect.
            editingLabelLinearLayout.layoutParams.height = finalHeight
            editingLabelLinearLayout.requestLayout()
        }
    }

    /**
     * The sheet currently on screen, or null.
     */
    private var urlDialog: BottomSheetDialog? = null

    override fun setUrlDialogVisible(
        isVisible: Boolean, 
        onOpenClick: () -> Unit,
        onCopyClick: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // The field is cleared before dismissing, so the sheet's dismiss listener leaves it alone
        // but still calls onDismiss.
        if (!isVisible) {
            val shownDialog = urlDialog
            urlDialog = null
            shownDialog?.dismiss()
            return
        }
        // A new sheet is built on every call that shows it. Closing it by either button or any
        // other way reports through onDismiss.
        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.setContentView(R.layout.dialog_url)
        dialog.openUrlButton.setOnClickListener {
            dialog.dismiss()
            onOpenClick()
        }
        dialog.openUrlButton.setDrawableStart(R.drawable.ic_open)
        dialog.copyUrlButton.setOnClickListener {
            dialog.dismiss()
            onCopyClick()
        }
        dialog.copyUrlButton.setDrawableStart(R.drawable.ic_copy)
        // Showing a new sheet while one is open replaces urlDialog without dismissing the older
        // one. This identity check stops that older sheet's later dismissal from clearing the
        // reference to the newer one.
        dialog.setOnDismissListener {
            if (urlDialog === dialog) {
                urlDialog = null
            }
            onDismiss()
        }
        dialog.show()
        urlDialog = dialog
    }

    override fun setScrollUpImageButtonVisible(isVisible: Boolean) {
        scrollUpImageButton.setVisibilityWithScaleAnimation(isVisible)
    }

    override fun setScrollDownImageButtonVisible(isVisible: Boolean) {
        scrollDownImageButton.setVisibilityWithScaleAnimation(isVisible)
    }

    /**
     * Sends ACTION_VIEW to any app that handles the URI. EXTRA_APPLICATION_ID carries this package
     * name so a browser can reuse the same window for links from this app. If no app can handle
     * it, only a warning is logged.
     */
    override fun openUri(uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
                .putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
            startActivity(intent)
        } catch (err: ActivityNotFoundException) {
            Log.w("URLSpan", "Activity was not found for intent, $intent")
        }
    }

    /**
     * Stores the text on the system clipboard as plain text labelled "url", then confirms with a
     * short toast.
     */
    override fun copyToClipboard(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("url", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, StringUtils.getString(R.string.link_copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }

    private var taskNameTextViewAnimator: ValueAnimator? = null

    /**
     * Switches the title between its minimumHeight and maximumHeight by writing its layout height.
     * The animated path runs for 100 ms from the current height. Example: collapsing to 80 while
     * an expand is at 150 cancels the expand and animates from 150 to 80.
     */
    override fun setTaskNameTextViewExpanded(isExpanded: Boolean, isAnimated: Boolean) {
        val finalHeight = if (isExpanded) {
            taskCommentsTitleView.maximumHeight
        } else {
            taskCommentsTitleView.minimumHeight
        }
        val startHeight = taskCommentsTitleView.height
        if (!isAnimated) {
            // The cancel has to come first; otherwise the running animator's next frame would
            // overwrite the height set here.
            taskNameTextViewAnimator?.cancel()
            taskCommentsTitleView.layoutParams.height = finalHeight
            taskCommentsTitleView.requestLayout()
        } else {
            taskNameTextViewAnimator?.cancel()
            val animator =
                ValueAnimator.ofInt(startHeight, finalHeight)
                    .apply {
                        addUpdateListener {
                            taskCommentsTitleView.layoutParams.height = it.animatedValue as Int
                            taskCommentsTitleView.requestLayout()
                        }
                        duration = 100
                    }
            animator.start()
            taskNameTextViewAnimator = animator
        }
    }

    private var conflictTextValueAnimator: ValueAnimator? = null

    /**
     * The banner is shown only when both resources are given; if either is null it collapses to
     * height 0. The message is resolved with generalSettings, while the button text uses the plain
     * resource lookup.
     */
    override fun setConflictText(
        messageTextRes: Int?,
        buttonTextRes: Int?,
        generalSettings: GeneralSettings
    ) {
        val finalHeight = if (messageTextRes != null && buttonTextRes != null) {
            conflictTextView.text = getStringWithSettings(messageTextRes, generalSettings)
            rollbackChangesButton.text = getString(buttonTextRes)
            // Measures the banner at exactly the screen width and with unbounded height. This
            // gives the height its new text needs before layout, which becomes the target height.
            conflictLinearLayout.measure(
                View.MeasureSpec.makeMeasureSpec(
                    LayoutUtil.screenWidth(conflictLinearLayout), View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            conflictLinearLayout.measuredHeight
        } else {
            0
        }
        val initialHeight = conflictLinearLayout.height
        // The first call that finds the banner INVISIBLE makes it VISIBLE and sets the height
        // without animation. This method never sets it INVISIBLE again, so later calls animate.
        var animate = true
        if (conflictLinearLayout.visibility == View.INVISIBLE) {
            animate = false
            conflictLinearLayout.visibility = View.VISIBLE
        }
        // If the height already matches, no animator is cancelled or started.
        if (finalHeight != initialHeight) {
            if (animate) {
                conflictTextValueAnimator?.cancel()
                val animator =
                    ValueAnimator.ofInt(initialHeight, finalHeight)
                        .apply {
                            addUpdateListener {
                                conflictLinearLayout.layoutParams.height = it.animatedValue as Int
                                conflictLinearLayout.requestLayout()
                            }
                            // Conflict banner changes take 300 ms, three times as long as the
                            // title change.
                            duration = 300
                        }
                animator.start()
                conflictTextValueAnimator = animator
            } else {
                conflictLinearLayout.layoutParams.height = finalHeight
                conflictLinearLayout.requestLayout()
            }
        }
    }

    override fun setEditingPanelVisible(isVisible: Boolean) {
        editingPanelLinearLayout.setVisibility(isVisible)
    }

    override fun closeKeyboard() {
        hideKeyboard()
    }

    /**
     * Insertions and removals both report the scroll position again. Insertions are also passed to
     * the presenter with their range.
     */
    private inner class TaskCommentsAdapter : ListAdapter<CommentViewEntity, TaskCommentViewHolder>(CommentViewEntityDiffCallback()) {
        init {
            // Registered in init, so it sees every change the adapter dispatches, including the
            // first list. In the insert case, the visible range is reported before the presenter
            // hears about the new items.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    checkScrollPosition()
                    presenter.onItemRangeInserted(positionStart, itemCount)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    checkScrollPosition()
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskCommentViewHolder {
            return TaskCommentViewHolder(parent.inflate(R.layout.item_task_comment))
        }

        override fun onBindViewHolder(holder: TaskCommentViewHolder, position: Int) {
            holder.onBindViewHolder(getItem(position))
        }

        /**
         * RecyclerView routes binds through this overload. The holder chooses between a full bind
         * (no payloads) and applying only the listed field changes.
         */
        override fun onBindViewHolder(holder: TaskCommentViewHolder, position: Int, payloads: MutableList<Any>) {
            holder.onBindViewHolder(getItem(position), payloads)
        }

        /**
         * A row attached again after being detached restarts its spinner if its comment is still
         * posting.
         */
        override fun onViewAttachedToWindow(holder: TaskCommentViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.onAttachedToWindow()
        }

    }

    /**
     * One comment row. entity is the last bound item, read by the options menu buttons and by the
     * highlight and attach checks. popupWindow is the options menu while it is open, otherwise
     * null.
     */
    private inner class TaskCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * mutate() gives each row its own background state, so setting one row's initials color
         * leaves the other rows unchanged.
         */
        private val initialsTextView = itemView.initialsTextView.also {
            it.background = it.background.mutate()
        }
        val authorTextView = itemView.authorTextView
        private val dateTextView = itemView.dateTextView
        private val commentTextView = itemView.commentTextView
        private val optionsImageButton = itemView.optionsImageButton
        var entity: CommentViewEntity? = null
        var popupWindow: PopupWindow? = null
        private val stateImageView = itemView.stateImageView
        /**
         * The lambda casts commentTextView's background to GradientDrawable, so that background
         * must be one. The helper is given colorGreyBlue2, the same color used below for
         * non-highlighted rows.
         */
        private val colorChangeHelper = ColorChangeHelper(
            commentTextView,
            {
                it as GradientDrawable
            },
            ColorUtils.getColor(R.color.colorGreyBlue2)
        )

        init {
            // Toggles the options menu. A tap with no menu open builds and shows one; a tap while
            // one is open dismisses it. The popup is focusable and has a background, so outside
            // touches also close it. Its dismiss listener clears popupWindow so the next tap
            // builds a fresh menu.
            itemView.optionsImageButton.setOnClickListener {
                val curPopupWindow = popupWindow
                if (curPopupWindow == null) {
                    val v = LayoutInflater.from(it.context).inflate(R.layout.layout_menu_task_comment, null)
                    val editCommentButton = v.editCommentButton
                    val deleteCommentButton = v.deleteCommentButton
                    editCommentButton.setDrawableStart(R.drawable.ic_outline_edit_24)
                    deleteCommentButton.setDrawableStart(R.drawable.ic_outline_delete_24)
                    val newPopupWindow = PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                    newPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.background_options_menu_task_comment))
                    // Both buttons read entity at click time, so they act on the comment the row
                    // is bound to at that moment. When no entity is bound, they only close the
                    // menu.
                    editCommentButton.setOnClickListener {
                        entity?.let {
                            presenter.onEditCommentClick(it)
                        }
                        newPopupWindow.dismiss()
                    }
                    deleteCommentButton.setOnClickListener {
                        entity?.let {
                            presenter.onDeleteCommentClick(it)
                        }
                        newPopupWindow.dismiss()
                    }
                    newPopupWindow.elevation = 8f
                    newPopupWindow.setOnDismissListener {
                        popupWindow = null
                    }
                    // Measures the menu, using the author name's width as the upper bound on both
                    // axes, to find its width before it is shown.
                    v.measure(
                        View.MeasureSpec.makeMeasureSpec(authorTextView.width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(authorTextView.width, View.MeasureSpec.AT_MOST)
                    )
                    // In left-to-right layouts the x offset lines up the menu's end with the
                    // author text's end, and the menu drops by a third of the options button's
                    // height. Example: author width 300 and menu width 180 give an x offset of
                    // 120.
                    newPopupWindow.showAsDropDown(
                        authorTextView,
                        authorTextView.width - v.measuredWidth,
                        it.height / 3,
                        Gravity.TOP or Gravity.START
                    )
                    popupWindow = newPopupWindow
                } else {
                    curPopupWindow.dismiss()
                }
            }

            // Makes link spans in the comment text respond to taps.
            commentTextView.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Binds every field. The highlight color is set only when highlighting differs from the
         * previously bound entity. After recycling, that entity is whatever comment this holder
         * showed last. On the first bind it is null, and null never equals a Boolean, so the color
         * is always set then.
         */
        fun onBindViewHolder(commentViewEntity: CommentViewEntity) {
            initialsTextView.text = commentViewEntity.initials
            authorTextView.text = commentViewEntity.authorName
            dateTextView.text = commentViewEntity.creationDate
            setText(commentViewEntity.text)
            optionsImageButton.setVisibility(commentViewEntity.isOptionsButtonVisible)
            (initialsTextView.background as GradientDrawable).setColor(commentViewEntity.initialsColor)
            if (entity?.isHighlighted != commentViewEntity.isHighlighted) {
                colorChangeHelper.setColor(
                    ColorUtils.getColor(
                        if (commentViewEntity.isHighlighted) {
                            R.color.colorBlue2
                        } else {
                            R.color.colorGreyBlue2
                        }
                    ), isAnimated = true
                )
            }
            setState(commentViewEntity.state)
            entity = commentViewEntity
        }

        /**
         * With payloads, only the listed fields are refreshed. Several payloads may queue up
         * before one bind, so all of them are applied. entity is updated first, so menu clicks and
         * later comparisons use the new item.
         */
        fun onBindViewHolder(commentViewEntity: CommentViewEntity, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                onBindViewHolder(commentViewEntity)
            } else {
                entity = commentViewEntity
                payloads.forEach {
                    if (it is Int) {
                        applyPayload(commentViewEntity, it)
                    } else {
                        // Anything that is not a single Int is taken to be the List<Int> built by
                        // getChangePayload.
                        @Suppress("UNCHECKED_CAST")
                        it as List<Int>
                        it.forEach { applyPayload(commentViewEntity, it) }
                    }
                }
            }

        }

        /**
         * Each code matches one check in getChangePayload. Codes outside these eight are ignored.
         */
        private fun applyPayload(commentViewEntity: CommentViewEntity, i: Int) {
            when (i) {
                CommentViewEntityDiffCallback.PAYLOAD_AUTHOR_NAME_CHANGED -> {
                    authorTextView.text = commentViewEntity.authorName
                }
                CommentViewEntityDiffCallback.PAYLOAD_CREATION_DATE_CHANGED -> {
                    dateTextView.text = commentViewEntity.creationDate
                }
                CommentViewEntityDiffCallback.PAYLOAD_TEXT_CHANGED -> {
                    setText(commentViewEntity.text)
                }
                CommentViewEntityDiffCallback.PAYLOAD_INITIALS_CHANGED -> {
                    initialsTextView.text = commentViewEntity.initials
                }
                CommentViewEntityDiffCallback.PAYLOAD_INITIALS_COLOR_CHANGED -> {
                    (initialsTextView.background as GradientDrawable).setColor(
                        commentViewEntity.initialsColor)
                }
                CommentViewEntityDiffCallback.PAYLOAD_OPTIONS_BUTTON_VISIBILITY_CHANGED -> {
                    optionsImageButton.setVisibility(commentViewEntity.isOptionsButtonVisible)
                }
                CommentViewEntityDiffCallback.PAYLOAD_HIGHLIGHT_CHANGED -> {
                    colorChangeHelper.setColor(ColorUtils.getColor(
                        if (commentViewEntity.isHighlighted) {
                            R.color.colorBlue2
                        } else {
                            R.color.colorGreyBlue2
                        }
                    ), isAnimated = true)
                }
                CommentViewEntityDiffCallback.PAYLOAD_STATE_CHANGED -> {
                    setState(commentViewEntity.state)
                }
            }
        }

        private fun setText(text: Spannable) {
            commentTextView.text = text
        }

        // state 1: posting, 2: posting failed
        private fun setState(state: Int) {
            // Each branch sets the icon, its visibility and the date color together, so a state
            // switch fully replaces the previous look. Only the posting state keeps an animation
            // running; the others cancel any that is attached.
            when (state) {
                1 -> {
                    stateImageView.setImageDrawable(
                        DrawableUtils.getVectorDrawable(
                        R.drawable.ic_posting
                    ))
                    stateImageView.setVisibility(true)
                    dateTextView.setTextColor(ColorUtils.getColor(R.color.colorGeryBlue))
                    startPostingAnimation()
                }
                2 -> {
                    stateImageView.setImageDrawable(DrawableUtils.getVectorDrawable(
                        R.drawable.ic_task_comment_error
                    ))
                    stateImageView.setVisibility(true)
                    dateTextView.setTextColor(ColorUtils.getColor(R.color.colorError))
                    stateImageView.animation?.cancel()
                }
                else -> {
                    stateImageView.setImageDrawable(null)
                    stateImageView.setVisibility(false)
                    dateTextView.setTextColor(ColorUtils.getColor(R.color.colorGeryBlue))
                    stateImageView.animation?.cancel()
                }
            }
        }

        /**
         * Reuses the rotation already attached to the icon if there is one. Otherwise it attaches
         * a new half-turn rotation about the icon's centre, 500 ms per cycle, at linear speed,
         * repeating forever.
         */
        private fun startPostingAnimation() {
            val animation = stateImageView.animation
            if (animation == null) {
                val rotateAnimation = RotateAnimation(
                    0f,
                    180f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f
                ).apply {
                    duration = 500
                    interpolator = LinearInterpolator()
                    repeatCount = RotateAnimation.INFINITE
                }

                stateImageView.startAnimation(rotateAnimation)
            } else {
                animation.start()
            }
        }

        /**
         * Only rows bound to a posting comment (state 1) restart the spinner.
         */
        fun onAttachedToWindow() {
            if (entity?.state == 1) {
                startPostingAnimation()
            }
        }

    }

    /**
     * A new item counts as the same row as an old one when the ids match, or when the new item's
     * oldId equals the old id. A comment whose id changes is then updated in place instead of
     * being removed and inserted. Contents are compared with equals.
     */
    private class CommentViewEntityDiffCallback : DiffUtil.ItemCallback<CommentViewEntity>() {
        override fun areItemsTheSame(oldItem: CommentViewEntity, newItem: CommentViewEntity): Boolean {
            return oldItem.id == newItem.id || (newItem.oldId != null && oldItem.id == newItem.oldId)
        }

        override fun areContentsTheSame(oldItem: CommentViewEntity, newItem: CommentViewEntity): Boolean {
            return oldItem == newItem
        }

        /**
         * Collects one code per differing field into a List<Int>. If the items differ only in
         * fields not checked here, the list is empty and the payload bind changes nothing.
         */
        override fun getChangePayload(oldItem: CommentViewEntity, newItem: CommentViewEntity): Any {
            val payloads = mutableListOf<Int>()
            if (oldItem.creationDate != newItem.creationDate) {
                payloads.add(PAYLOAD_CREATION_DATE_CHANGED)
            }
            if (oldItem.text != newItem.text) {
                payloads.add(PAYLOAD_TEXT_CHANGED)
            }
            if (oldItem.initials != newItem.initials) {
                payloads.add(PAYLOAD_INITIALS_CHANGED)
            }
            if (oldItem.initialsColor != newItem.initialsColor) {
                payloads.add(PAYLOAD_INITIALS_COLOR_CHANGED)
            }
            if (oldItem.authorName != newItem.authorName) {
                payloads.add(PAYLOAD_AUTHOR_NAME_CHANGED)
            }
            if (oldItem.isOptionsButtonVisible != newItem.isOptionsButtonVisible) {
                payloads.add(PAYLOAD_OPTIONS_BUTTON_VISIBILITY_CHANGED)
            }
            if (oldItem.isHighlighted != newItem.isHighlighted) {
                payloads.add(PAYLOAD_HIGHLIGHT_CHANGED)
            }
            if (oldItem.state != newItem.state) {
                payloads.add(PAYLOAD_STATE_CHANGED)
            }
            return payloads
        }

        companion object {
            /**
             * applyPayload dispatches on these codes, so each value must stay distinct.
             */
            const val PAYLOAD_CREATION_DATE_CHANGED = 1
            const val PAYLOAD_TEXT_CHANGED = 2
            const val PAYLOAD_INITIALS_CHANGED = 3
            const val PAYLOAD_INITIALS_COLOR_CHANGED = 4
            const val PAYLOAD_AUTHOR_NAME_CHANGED = 5
            const val PAYLOAD_OPTIONS_BUTTON_VISIBILITY_CHANGED = 6
            const val PAYLOAD_HIGHLIGHT_CHANGED = 7
            const val PAYLOAD_STATE_CHANGED = 8
        }

    }

    companion object {
        /**
         * Intent extra key under which providePresenter expects the presenter's Configurator.
         */
        const val CONFIGURATOR = "CONFIGURATOR"
    }

}
